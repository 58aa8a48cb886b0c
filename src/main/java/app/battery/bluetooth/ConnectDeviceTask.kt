/*
 * Connects to the chosen device: saves its address, starts the connection, then launches the
 * activity's connect countdown.
 */
package app.battery.bluetooth

import android.bluetooth.BluetoothDevice
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.module.battery.activity.BluetoothSearchActivity
import kotlinx.coroutines.launch

class ConnectDeviceTask(
    val activity: BluetoothSearchActivity,
    val device: BluetoothDevice
) : Runnable{

    override fun run() {
        activity.canShowError = true
        SPUtils.getInstance().put("device_address", device.address, false)
        BaseApplication.instance.connectBluetooth(device)
        // The Job is kept on the activity so the countdown can be cancelled; lifecycleScope also
        // cancels it when the activity is destroyed.
        activity.countdownJob = activity.lifecycleScope.launch {
            activity.countdownConnectTime()
        }
    }
}
