/*
 * Sends the e-mail share request for an uploaded report inside a coroutine and reports the outcome
 * through the view model's uploadResult.
 */
package app.share.email

import com.blankj.utilcode.util.SPUtils
import com.dorritro.module.battery.activity.share.ShareEmailViewModel
import com.dorritro.module.battery.bean.UpFileBean
import kotlinx.coroutines.CoroutineScope

/**
 * Sends the uploaded report's url to the address: "2000" posts 200 and remembers the address, else 100.
 */
class ShareEmailViewModelUploadFile(
    private val viewModel: ShareEmailViewModel,
    private val bean: UpFileBean,
    private val toEmail: String,
    private val emailSubject: String
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used; the call suspends until the repository answers.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val resp = viewModel.batteryRepository.reportEmailShare(bean.url, toEmail, emailSubject)
        if (resp.code == "2000") {
            // postValue lets the result be published from a background thread.
            viewModel.uploadResult.postValue(200)
            // Only a successful send saves the address.
            SPUtils.getInstance().put("last_email", toEmail)
        } else {
            viewModel.uploadResult.postValue(100)
        }
    }
}
