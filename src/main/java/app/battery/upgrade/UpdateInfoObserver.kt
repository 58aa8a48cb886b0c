/*
 * Applies an update-check result to the upgrade screen. Loading is always cleared first. The rest
 * runs only when the application's active Bluetooth service is a CoreBluetoothLeService or
 * CoreBluetoothService, so with any other service, or none, the labels stay as they were. Both
 * versions pass through VersionTool.formatVersion before display. hasUpdate chooses between
 * revealing the upgrade button, tip and release notes, or hiding them and showing the
 * latest-version message.
 */
package app.battery.upgrade

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.livedata.UpdateInfoBean
import com.dorritro.btmobile.lib.bluetooth.core.CoreBluetoothLeService
import com.dorritro.btmobile.lib.bluetooth.core.CoreBluetoothService
import com.dorritro.btmobile.lib.tools.VersionTool
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.upgrade.BluetoothUpgradeActivity

class UpdateInfoObserver(private val activity: BluetoothUpgradeActivity) : Observer<UpdateInfoBean> {

    override fun onChanged(it: UpdateInfoBean) {
        activity.hideLoading()
        if (BaseApplication.getInstance().activeBluetoothService is CoreBluetoothLeService || BaseApplication.getInstance().activeBluetoothService is CoreBluetoothService) {
            activity.findViewById<TextView>(R.id.bluetooth_update_tip_text).visibility = View.VISIBLE
            val remoteVersion = VersionTool.formatVersion(it.remoteVersion)
            val localVersion = VersionTool.formatVersion(it.localVersion)
            // The version label always shows the local version, never the remote one; e.g. a
            // formatted local version of 1.0 gives prefix + "V1.0".
            activity.findViewById<TextView>(R.id.bluetooth_update_version_text).text = activity.getString(R.string.setting_firmware_update_version) + "V" + localVersion
            if (it.hasUpdate) {
                activity.findViewById<Button>(R.id.bluetooth_update_btn).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.bluetooth_upgrade_tip).visibility = View.VISIBLE
                activity.findViewById<NestedScrollView>(R.id.bluetooth_update_info_lay).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.bluetooth_update_tip_text).text = activity.getString(R.string.setting_firmware_update_uversion) + "V" + remoteVersion
                // The release notes sit under a localized heading joined by a newline, so the
                // heading stays on its own line above it.info.
                val content = activity.getString(R.string.setting_firmware_update_content) + "\n" + it.info
                activity.findViewById<TextView>(R.id.bluetooth_update_info_text).text = content
                activity.findViewById<TextView>(R.id.bluetooth_update_info_text).visibility = View.VISIBLE
            }else {
                // The button and tip use INVISIBLE, so they keep their layout space, while the
                // notes container uses GONE and collapses.
                activity.findViewById<Button>(R.id.bluetooth_update_btn).visibility = View.INVISIBLE
                activity.findViewById<TextView>(R.id.bluetooth_upgrade_tip).visibility = View.INVISIBLE
                activity.findViewById<NestedScrollView>(R.id.bluetooth_update_info_lay).visibility = View.GONE
                activity.findViewById<TextView>(R.id.bluetooth_update_tip_text).setText(R.string.setting_firmware_update_latest_version)
            }
        }
    }

}
