package app.adapter.listener

import android.view.View
import com.dorritro.btmobile.ui.adapter.DialogSelectAdapter

/**
 * A click listener class for handling click events on items in a DialogSelectAdapter.
 *
 * @param adapter the DialogSelectAdapter instance to which this listener is attached
 * @param position the position of the item in the adapter's data set
 */
class SelectItemClickListener(private val adapter: DialogSelectAdapter, private val position: Int) : View.OnClickListener {

    /**
     * Called when the user clicks on an item in the adapter.
     * It sets the selectedPosition property of the adapter to the clicked item's position, notifies the adapter to refresh the data,
     * and triggers the itemListener's onItemClick method with the item and its position as arguments.
     *
     * @param v the view that was clicked
     */
    override fun onClick(v: View) {
        // position is captured at construction. A stale listener selects whatever row now sits
        // there.
        adapter.selectedPosition = position
        adapter.notifyDataSetChanged()
        // This throws IndexOutOfBoundsException if datas.list shrank below position. The callback
        // runs with selectedPosition already updated.
        adapter.itemListener?.onItemClick(position, adapter.datas.list[position])
    }
}
