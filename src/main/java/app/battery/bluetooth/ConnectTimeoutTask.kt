/*
 * Stops waiting for the device if it is still not ready when this runs: the loading indicator is
 * hidden and a fresh search starts.
 */
package app.battery.bluetooth

import android.util.Log
import com.dorritro.module.battery.activity.BluetoothSearchActivity

class ConnectTimeoutTask(val activity: BluetoothSearchActivity) : Runnable{

    override fun run() {
        if (!activity.isDeviceReady) {
            //如果4s后还是没收到蓝牙打开成功的消息，强制关闭进度框提示
            Log.w("123", "4s后还是没收到蓝牙打开成功的消息，强制关闭进度框提示")
            activity.hideLoading()
            activity.startSearch()
        }
    }
}
