package app.dialog.listener

import android.view.View
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.ui.dialog.BluetoothListDialog

/**
 * A click listener class for handling click events on the cancel button in a BluetoothListDialog.
 *
 * @param builder the BluetoothListDialog.Builder instance to which this listener is attached
 */
class BluetoothCancelClickListener(private val builder: BluetoothListDialog.Builder) : View.OnClickListener {

    /**
     * Called when the user clicks on the cancel button in the dialog.
     * It checks whether the user has performed a double click and dismisses the dialog if not.
     * It then triggers the cancelListener's onCancel method if it's not null.
     *
     * @param v the view that was clicked
     */
    override fun onClick(v: View) {
        // Clicks that CheckDoubleClick flags as repeated are ignored entirely, so no second
        // dismiss or callback happens.
        if (!CheckDoubleClick.isDoubleClick()) {
            // This throws NullPointerException if the builder has not created the dialog yet.
            val dialog = builder.dialog!!
            dialog.dismiss()
            // The callback receives the already dismissed dialog.
            builder.cancelListener?.onCancel(dialog)
        }
    }
}
