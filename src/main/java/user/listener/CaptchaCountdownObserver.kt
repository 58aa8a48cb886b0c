/*
 * Mirrors a countdown value on the forgot-password screen: -1 re-enables the email field and
 * captcha button and restores the button label, while any other number disables both and shows the
 * seconds. Each call looks the views up again through requireView, which throws if the view is
 * gone.
 */
package user.listener

import android.widget.EditText
import androidx.lifecycle.Observer
import com.dorritro.btmobile.ui.widget.MarqueeButton
import com.dorritro.module.user.R
import com.dorritro.module.user.fragment.ForgetEmailFragment

class CaptchaCountdownObserver(private val fragment: ForgetEmailFragment) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        // A value that is not an Int throws ClassCastException.
        val intervalSeconds = t as Int
        if (intervalSeconds == -1) {
            //倒计时结束，恢复文本样式
            fragment.requireView().findViewById<EditText>(R.id.forget_email_text).isEnabled = true
            fragment.requireView().findViewById<MarqueeButton>(R.id.forget_email_captcha_btn).setEnabled(true)
            fragment.requireView().findViewById<MarqueeButton>(R.id.forget_email_captcha_btn).setText(fragment.getString(R.string.register_code))
        } else {
            //处理显示文本为倒计时
            fragment.requireView().findViewById<EditText>(R.id.forget_email_text).isEnabled = false
            fragment.requireView().findViewById<MarqueeButton>(R.id.forget_email_captcha_btn).setEnabled(false)
            // For example, 42 is shown as 42s.
            fragment.requireView().findViewById<MarqueeButton>(R.id.forget_email_captcha_btn).setText(intervalSeconds.toString().plus("s"))
        }
    }
}
