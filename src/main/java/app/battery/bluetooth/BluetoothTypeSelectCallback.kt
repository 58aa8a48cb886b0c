/*
 * Turns a tap on one row of the Bluetooth type dialog into a SelectBluetoothTypeAction for that
 * row.
 */
package app.battery.bluetooth

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.dorritro.module.battery.activity.BluetoothTypeActivity
import com.dorritro.module.battery.activity.SelectBluetoothTypeAction

/** The chosen protocol (0 pro, 1 pros) is saved by SelectBluetoothTypeAction. */
class BluetoothTypeSelectCallback(val activity: BluetoothTypeActivity) : MaterialDialog.ListCallbackSingleChoice {
    override fun onSelection(dialog: MaterialDialog?, itemView: View?, which: Int, text: CharSequence?): Boolean {
        // The tapped row index becomes the action's type code, and the action is built and run at
        // once through its invoke operator.
        SelectBluetoothTypeAction(which, activity)()
        return true
    }
}
