package app.adapter.listener

import android.view.View
import com.dorritro.btmobile.ui.adapter.DialogSelectTableAdapter

/**
 * A click listener class for handling click events on items in a DialogSelectTableAdapter.
 *
 * @param adapter the DialogSelectTableAdapter instance to which this listener is attached
 * @param position the position of the item in the adapter's data set
 */
class SelectTableItemClickListener(private val adapter: DialogSelectTableAdapter, private val position: Int) : View.OnClickListener {

    /**
     * Called when the user clicks on an item in the adapter.
     * It notifies the adapter to refresh the data and triggers the itemListener's onItemClick
     * method with the item and its position as arguments.
     *
     * @param v the view that was clicked
     */
    override fun onClick(v: View) {
        // No selection is stored here. The refresh is only requested before the callback fires.
        adapter.notifyDataSetChanged()
        // This throws IndexOutOfBoundsException when position lies outside datas, for example
        // after the list shrank.
        adapter.itemListener?.onItemClick(position, adapter.datas[position])
    }
}
