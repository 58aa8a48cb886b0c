/*
 * Runs the positive callback, then swaps the upgrade button for the progress view; it throws if
 * either view is null.
 */
package app.ui.dialog.listener

import android.view.View
import com.dorritro.btmobile.lib.widget.dialog.ApkUpgradeDialog

/**
 * 升级弹窗_确认按钮点击监听.
 */
class ApkUpgradeConfirmListener(private val builder: ApkUpgradeDialog.Builder) : View.OnClickListener {

    override fun onClick(v: View) {
        builder.positiveEvent?.invoke()
        builder.upgradeBtn!!.visibility = View.INVISIBLE
        builder.dialog!!.progressView!!.visibility = View.VISIBLE
    }
}
