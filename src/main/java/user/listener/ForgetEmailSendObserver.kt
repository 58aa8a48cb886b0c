/*
 * Ignores the received value; on any emission it hides loading, calls the view model's updateTime
 * and shows the send-email confirmation.
 */
package user.listener

import androidx.lifecycle.Observer
import com.dorritro.module.user.R
import com.dorritro.module.user.fragment.ForgetEmailFragment

class ForgetEmailSendObserver(private val fragment: ForgetEmailFragment) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        fragment.hideLoading()
        fragment.viewModel.updateTime()
        fragment.showSuccessMsg(fragment.getString(R.string.send_email_tip))
    }
}
