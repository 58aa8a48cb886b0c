/*
 * Runnable posted after a failed share: it clears the loading indicator and shows the share-failed
 * error.
 */
package app.user.callback

import com.dorritro.module.user.QRResultActivity
import com.dorritro.module.user.R

class ShareFailedTask(private val activity: QRResultActivity) : Runnable {
    override fun run() {
        activity.hideLoading()
        activity.showErrorMsgFromRes(R.string.tip_share_failed)
    }
}
