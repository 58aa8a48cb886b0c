/*
 * Carries an email share from the file-upload reply to the next step. On code 2000 it parses the
 * data with Gson into an UpFileBean and launches ShareEmailViewModelUploadFile with the bean, the
 * recipient and the subject. Any other code reports 100.
 */
package app.share.email

import com.google.gson.Gson
import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.lms.sdk.bean.CommonBean
import com.dorritro.lms.sdk.listener.ICommonCallback
import com.dorritro.module.battery.activity.share.ShareEmailViewModel
import com.dorritro.module.battery.bean.UpFileBean

class EmailUploadCallback(
    private val viewModel: ShareEmailViewModel,
    private val toEmail: String,
    private val emailSubject: String
) : ICommonCallback {

    override fun callback(it: CommonBean) {
        if (it.code == 2000) {
            val bean = Gson().fromJson(it.data, UpFileBean::class.java)
            viewModel.launchUI(block = ShareEmailViewModelUploadFile(viewModel, bean, toEmail, emailSubject))
        } else {
            // postValue hands 100 to uploadResult observers on the main thread, whichever thread
            // this callback runs on.
            viewModel.uploadResult.postValue(100)
        }
    }
}
