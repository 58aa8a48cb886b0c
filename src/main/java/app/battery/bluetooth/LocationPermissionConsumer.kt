/*
 * Handles a Boolean permission result: on false it shows a tip dialog whose confirm button runs
 * FinishActivityAction on the search activity.
 */
package app.battery.bluetooth

import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.BluetoothSearchActivity
import com.dorritro.module.battery.activity.FinishActivityAction
import io.reactivex.functions.Consumer

class LocationPermissionConsumer(val activity: BluetoothSearchActivity) : Consumer<Any>{

    override fun accept(t: Any?) {
        // Expects a Boolean; a null or any other type makes the cast throw. A true result does
        // nothing.
        if (!(t as Boolean)) {
            TipDialog.Builder(activity)
                .setMessageRes(R.string.bluetooth_has_location_service)
                .setConfirmButton(R.string.app_confirm, FinishActivityAction(activity))
                .create().show()
        }
    }
}
