/*
 * Logs each report this observer receives, then hands it to the charging test screen to display.
 */
package app.battery.charging

import androidx.lifecycle.Observer
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.module.battery.activity.charging.ChargingTestActivity

class ChargingResultObserver(
        private val activity: ChargingTestActivity,
) : Observer<ReportEntity> {

    override fun onChanged(result: ReportEntity) {
        XLog.i("result: $result")
        activity.showReport(result)
    }
}
