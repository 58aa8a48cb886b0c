/*
 * Handles firmware-download results on the upgrade screen. Action 200 clears loading and shows the
 * tip text with the latest-version message. Action 400 clears loading and shows the bean's error
 * message. Any other action value is ignored.
 */
package app.battery.upgrade

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.upgrade.BluetoothUpgradeActivity
import com.dorritro.module.battery.activity.upgrade.BluetoothUpgradeViewModel
import com.dorritro.module.battery.activity.upgrade.InitViewFinishAction

class DownloadFirmwareObserver(private val activity: BluetoothUpgradeActivity) : Observer<BluetoothUpgradeViewModel.DownFirmwareBean> {

    override fun onChanged(it: BluetoothUpgradeViewModel.DownFirmwareBean) {
        when (it.action) {
            // Both lookups hit the same tip view: the first makes it visible and the second sets
            // its text.
            200 -> {
                activity.hideLoading()
                activity.findViewById<TextView>(R.id.bluetooth_update_tip_text).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.bluetooth_update_tip_text).setText(R.string.setting_firmware_update_latest_version)
            }
            400 -> {
                activity.hideLoading()
                // Confirming the error message closes the page.
                activity.showErrorMsg(it.msg, InitViewFinishAction(activity))
            }
        }
    }

}
