/*
 * Handles an Int code for the email share screen. Each value hides loading. Code 200 then toasts a
 * tip and finishes the activity, and 100 toasts the http_code_z60208 string. Any other code, null
 * included, only hides loading.
 */
package app.share.email

import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ToastUtils
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.share.ShareEmailActivity

class EmailSendObserver(
    private val activity: ShareEmailActivity
) : Observer<Int> {

    override fun onChanged(code: Int?) {
        activity.hideLoading()
        when (code) {
            200 -> {
                ToastUtils.showShort(R.string.lms_send_email_tip)
                activity.finish()
            }
            100 -> {
                ToastUtils.showShort(R.string.http_code_z60208)
            }
        }
    }
}
