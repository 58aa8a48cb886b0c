/*
 * Writes each emitted firmware version string into the version label as the localized prefix, a
 * literal V, then the raw value, e.g. prefix + "V1.2".
 */
package app.battery.upgrade

import android.widget.TextView
import androidx.lifecycle.Observer
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.upgrade.BluetoothUpgradeActivity

class FirmwareVersionObserver(private val activity: BluetoothUpgradeActivity) : Observer<String> {

    /**
     * 固件版本
     */
    override fun onChanged(it: String) {
        activity.findViewById<TextView>(R.id.bluetooth_update_version_text).text = activity.getString(R.string.setting_firmware_update_version) + "V" + it
    }
}
