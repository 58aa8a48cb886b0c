/*
 * Forwards each cranking-test report this observer receives to the test activity's resultData,
 * first logging the report through XLog.
 */
package app.battery.cranking.listener

import androidx.lifecycle.Observer
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.module.battery.activity.cranking.CrankingTestActivity

class CrankingResultObserver(val activity: CrankingTestActivity) : Observer<ReportEntity> {
    override fun onChanged(result: ReportEntity) {
        XLog.i("result: $result")
        activity.resultData(result)
    }
}
