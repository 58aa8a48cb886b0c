/*
 * Acts on the storage-access result for the screenshot path. If access is granted, it queries the
 * report for this screen bean and the report's create_time; otherwise it shows a toast.
 */
package app.battery.cranking.listener

import com.dorritro.btmobile.lib.bean.tools.ScreenBean
import com.dorritro.btmobile.lib.widget.ToastTools
import com.dorritro.module.battery.activity.cranking.CrankingTestResultActivity
import io.reactivex.functions.Consumer

/**
 * 截屏路径有权限存储监听器
 */
class ScreenAccessConsumer(val activity: CrankingTestResultActivity, val screenBean: ScreenBean) : Consumer<Any> {

    override fun accept(hasAccess: Any) {
        hasAccess as Boolean
        if (hasAccess) {
            activity.viewModel.queryReport(screenBean, activity.report.create_time)
        } else {
            ToastTools.showToast(activity, "no access")
        }
    }

}
