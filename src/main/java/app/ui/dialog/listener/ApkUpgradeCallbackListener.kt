/*
 * Passes the dialog's URL to the builder's result callback, but only after the download has
 * finished; earlier clicks do nothing.
 */
package app.ui.dialog.listener

import android.view.View
import com.dorritro.btmobile.lib.widget.dialog.ApkUpgradeDialog

/**
 * 升级弹窗_下载完成后的回调点击监听.
 */
class ApkUpgradeCallbackListener(private val builder: ApkUpgradeDialog.Builder) : View.OnClickListener {

    override fun onClick(v: View) {
        if (builder.dialog!!.downloaded) {
            builder.onResult?.invoke(builder.dialog!!.url)
        }
    }
}
