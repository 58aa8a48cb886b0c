/*
 * Logs each emitted battery report with XLog, then passes it non-null to
 * SystemBatteryFragment.showResult.
 */
package app.system.fragment

import androidx.lifecycle.Observer
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.module.battery.activity.system.fragment.SystemBatteryFragment

class BatteryResultObserver(
    private val fragment: SystemBatteryFragment
) : Observer<ReportEntity> {

    override fun onChanged(t: ReportEntity?) {
        XLog.i("result: $t")
        fragment.showResult(t!!)
    }
}
