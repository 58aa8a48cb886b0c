/*
 * Receives a Boolean access result from RxJava: true queries the report for the given screen data
 * and the current report's create time, false shows a "no access" toast.
 */
package battery.ui.observer

import com.dorritro.btmobile.lib.bean.tools.ScreenBean
import com.dorritro.btmobile.lib.widget.ToastTools
import com.dorritro.module.battery.activity.battery.BatteryTestResultActivity
import io.reactivex.functions.Consumer

class ScreenAccessConsumer(val activity: BatteryTestResultActivity, val screenBean: ScreenBean) : Consumer<Any> {
  override fun accept(t: Any?) {
    val access = t as Boolean
    if (access) {
        activity.viewModel.queryReport(
        screenBean,
        activity.report.create_time
      )
    } else {
      ToastTools.showToast(activity, "no access")
    }
  }
}
