/*
 * Closes the type screen with result code 103, set before finish so the caller receives it.
 */
package app.battery.bluetooth

import com.dorritro.module.battery.activity.BluetoothTypeActivity

class FinishWithResultTask(val activity: BluetoothTypeActivity) : Runnable{

    override fun run() {
        activity.setResult(103)
        activity.finish()
    }
}
