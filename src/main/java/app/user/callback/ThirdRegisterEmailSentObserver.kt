/*
 * On each emission of the send-email result for ThirdRegisterActivity, it hides loading, calls
 * viewModel.updateTime() and shows the email-sent tip, whatever the response holds.
 */
package app.user.callback

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.module.user.R
import com.dorritro.module.user.ThirdRegisterActivity

class ThirdRegisterEmailSentObserver(private val activity: ThirdRegisterActivity) : Observer<Resp<Any>?> {
    override fun onChanged(baseResp: Resp<Any>?) {
        activity.hideLoading()
        activity.viewModel.updateTime()
        activity.showSuccessMsgRes(R.string.send_email_tip)
    }
}
