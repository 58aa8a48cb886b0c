package app.dialog.listener

import android.view.View
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.ui.dialog.BluetoothListDialog

/**
 * A click listener class for handling click events on the confirm button in a BluetoothListDialog.
 *
 * @param builder the BluetoothListDialog.Builder instance to which this listener is attached
 */
class BluetoothConfirmClickListener(private val builder: BluetoothListDialog.Builder) : View.OnClickListener {

    /**
     * Called when the user clicks on the confirm button in the dialog.
     * It checks whether the user has performed a double click and dismisses the dialog if not.
     * It then triggers the clickListener's onDeviceClick method with the selected Bluetooth device
     * as an argument if it's not null.
     *
     * @param v the view that was clicked
     */
    override fun onClick(v: View) {
        // Repeated clicks flagged by CheckDoubleClick are dropped, so no second dismiss or
        // callback happens.
        if (!CheckDoubleClick.isDoubleClick()) {
            val dialog = builder.dialog!!
            dialog.dismiss()
            // deviceAdapter!! throws NullPointerException if the dialog has no adapter set.
            builder.clickListener?.onDeviceClick(dialog, dialog.deviceAdapter!!.run {
                val pos = selectedPosition
                // A negative or past-the-end selectedPosition passes null instead of throwing.
                if (pos in devices.indices) devices[pos].device else null
            })
        }
    }
}
