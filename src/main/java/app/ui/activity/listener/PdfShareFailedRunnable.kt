/*
 * Clears the loading indicator and shows the share-failed message; posted to the UI thread when
 * sharing throws.
 */
package app.ui.activity.listener

import com.dorritro.btmobile.pros.PdfActivity
import com.dorritro.btmobile.ui.R

/** PDF管理列表_分享失败任务. */
class PdfShareFailedRunnable(private val activity: PdfActivity) : Runnable {

    override fun run() {
        activity.hideLoading()
        activity.showErrorMsgFromRes(R.string.tip_share_failed)
    }
}
