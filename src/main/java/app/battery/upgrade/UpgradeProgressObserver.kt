/*
 * Copies each emitted integer straight into the upgrade progress bar; ProgressBar clamps values
 * outside its range.
 */
package app.battery.upgrade

import android.widget.ProgressBar
import androidx.lifecycle.Observer
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.upgrade.BluetoothUpgradeActivity

class UpgradeProgressObserver(private val activity: BluetoothUpgradeActivity) : Observer<Int> {

    override fun onChanged(it: Int) {
        activity.findViewById<ProgressBar>(R.id.bluetooth_upgrade_progress).progress = it
    }
}
