/*
 * Handles a yes-or-no grant result. On true, it asks the view model for the report that matches
 * the screen bean and the shown report's creation time; on false, it shows a short notice.
 */
package app.battery.charging

import com.dorritro.btmobile.lib.bean.tools.ScreenBean
import com.dorritro.btmobile.lib.widget.ToastTools
import com.dorritro.module.battery.activity.charging.ChargingTestResultActivity
import io.reactivex.functions.Consumer

class ShareAccessConsumer(
    private val activity: ChargingTestResultActivity,
    private val bean: ScreenBean,
) : Consumer<Boolean> {

    override fun accept(isAllGranted: Boolean) {
        if (isAllGranted) {
            activity.viewModel.queryReport(bean, activity.report.create_time)
        } else {
            ToastTools.showToast(activity, "no access")
        }
    }
}
