/*
 * Hides the activity's loading indicator and restarts the device search, with no condition.
 */
package app.battery.bluetooth

import com.dorritro.module.battery.activity.BluetoothSearchActivity

class ResetProgressTask(val activity: BluetoothSearchActivity) : Runnable{

    override fun run() {
        activity.hideLoading()
        activity.startSearch()
    }
}
