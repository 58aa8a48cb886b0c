/*
 * After the password-reset email is sent, it re-enables the captcha input, hides loading and shows
 * the email-sent tip; it does not examine the response.
 */
package app.user.callback

import android.widget.EditText
import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.module.user.R
import com.dorritro.module.user.UpdatePasswordActivity

class UpdatePasswordEmailSentObserver(private val activity: UpdatePasswordActivity) :
    Observer<Resp<Any>> {
    override fun onChanged(resp: Resp<Any>?) {
        activity.findViewById<EditText>(R.id.update_captcha_text).isEnabled = true
        activity.hideLoading()
        activity.showSuccessMsgRes(R.string.send_email_tip)
    }
}
