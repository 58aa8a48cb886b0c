/*
 * Clears loading and shows the latest-version tip only when the emitted code is exactly 200. Null
 * and every other value leave the screen untouched.
 */
package app.battery.upgrade

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.upgrade.BluetoothUpgradeActivity

class UpgradeCodeObserver(private val activity: BluetoothUpgradeActivity) : Observer<Int?> {

    override fun onChanged(it: Int?) {
        if (it != null && it == 200) {
            activity.hideLoading()
            activity.findViewById<TextView>(R.id.bluetooth_update_tip_text).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.bluetooth_update_tip_text).setText(R.string.setting_firmware_update_latest_version)
        }
    }

}
