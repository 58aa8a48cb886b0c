/*
 * Mirrors the captcha countdown on ThirdRegisterActivity. -1 re-enables the email field and button
 * and resets the label to the register-code string, and every other value disables both and shows
 * the seconds left on the button.
 */
package app.user.callback

import android.widget.EditText
import androidx.lifecycle.Observer
import com.dorritro.btmobile.ui.widget.MarqueeButton
import com.dorritro.module.user.R
import com.dorritro.module.user.ThirdRegisterActivity

class ThirdRegisterCaptchaCountdownObserver(private val activity: ThirdRegisterActivity) : Observer<Int> {
    override fun onChanged(time: Int?) {
        // Only -1 unlocks, so a value of 5 disables both views and labels the button 5s.
        if (time == -1) {
            activity.findViewById<EditText>(R.id.third_register_email_text).isEnabled = true
            activity.findViewById<MarqueeButton>(R.id.third_register_captcha_btn).isEnabled = true
            activity.findViewById<MarqueeButton>(R.id.third_register_captcha_btn).text =
                activity.getString(R.string.register_code)
        } else {
            activity.findViewById<EditText>(R.id.third_register_email_text).isEnabled = false
            activity.findViewById<MarqueeButton>(R.id.third_register_captcha_btn).isEnabled = false
            activity.findViewById<MarqueeButton>(R.id.third_register_captcha_btn)
                .setText("${time}s")
        }
    }
}
