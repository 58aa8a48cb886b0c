/*
 * Logs each cranking ReportEntity through XLog and hands it to the fragment's updateReport;
 * repeated values are not filtered.
 */
package app.system.fragment

import androidx.lifecycle.Observer
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.module.battery.activity.system.fragment.SystemCrankingFragment

class CrankingResultObserver(private val fragment: SystemCrankingFragment) : Observer<ReportEntity> {

    override fun onChanged(it: ReportEntity) {
        XLog.i("result: $it")
        fragment.updateReport(it)
    }
}
