package app.system.fragment

import androidx.lifecycle.Observer
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.module.battery.activity.system.fragment.SystemChargingFragment

class ChargingResultObserver(
    private val fragment: SystemChargingFragment
) : Observer<ReportEntity> {

    override fun onChanged(t: ReportEntity?) {
        XLog.i("result: $t")
        // The result is passed to applyResultData and must not be null.
        fragment.resultData(t!!)
    }
}
