/*
 * Reports the outcome of a share action. It hides loading, then shows the result's message as a
 * success when code equals 1 and as an error for any other code.
 */
package app.battery.cranking.listener

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.tools.ShareResultBean
import com.dorritro.module.battery.activity.cranking.CrankingTestResultActivity

/**
 * 分享结果监听器
 */
class ShareResultObserver(val activity: CrankingTestResultActivity) : Observer<ShareResultBean> {

    override fun onChanged(result: ShareResultBean) {
        activity.hideLoading()
        if (result.code == 1) {
            activity.showSuccessMsg(result.msg)
        } else {
            activity.showErrorMsg(result.msg)
        }
    }

}
