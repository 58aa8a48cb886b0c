package app.adapter.listener

import android.view.View
import com.dorritro.btmobile.ui.adapter.DialogBluetoothAdapter

/**
 * A click listener class for handling click events on items in a DialogBluetoothAdapter.
 *
 * @param adapter an instance of DialogBluetoothAdapter to which this listener is attached
 * @param position the position of the item in the adapter's data set
 */
class BluetoothItemClickListener(private val adapter: DialogBluetoothAdapter, private val position: Int) : View.OnClickListener {

    /**
     * Called when the user clicks on an item in the adapter.
     * It sets the selectedPosition property of the adapter to the clicked item's position and notifies the adapter to refresh the data.
     *
     * @param v the view that was clicked
     */
    override fun onClick(v: View) {
        // position is fixed when this listener is built, so each bind must create a new one.
        adapter.selectedPosition = position
        // A full refresh redraws every row, including the previously selected one.
        adapter.notifyDataSetChanged()
    }
}
