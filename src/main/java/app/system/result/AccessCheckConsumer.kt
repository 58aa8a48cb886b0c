/*
 * Receives a Boolean, typed as Any, from an RxJava stream on the result screen. True queries the
 * report for the given ScreenBean and the report's create_time; false toasts "no access".
 */
package app.system.result

import com.dorritro.btmobile.lib.bean.tools.ScreenBean
import com.dorritro.btmobile.lib.widget.ToastTools
import com.dorritro.module.battery.activity.system.SystemTestResultActivity
import io.reactivex.functions.Consumer

class AccessCheckConsumer(
    private val activity: SystemTestResultActivity,
    private val bean: ScreenBean
) : Consumer<Any> {

    override fun accept(any: Any?) {
        if (any as Boolean) {
            activity.viewModel.queryReport(bean, activity.report.create_time)
        } else {
            ToastTools.showToast(activity, "no access")
        }
    }
}
