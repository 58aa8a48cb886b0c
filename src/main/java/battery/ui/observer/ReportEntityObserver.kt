/*
 * Logs each report posted to the battery test screen and hands it to the activity's resultData;
 * non-report values throw on the cast.
 */
package battery.ui.observer

import androidx.lifecycle.Observer
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.module.battery.activity.battery.BatteryTestActivity

/**
 * 生成的报告信息
 */
class ReportEntityObserver(val activity: BatteryTestActivity) : Observer<Any> {
  override fun onChanged(t: Any?) {
    val result = t as ReportEntity
    XLog.i("result: $result")
    activity.resultData(result)
  }
}
