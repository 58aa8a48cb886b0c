/*
 * Dismisses the upgrade dialog unless a download is running, in which case clicks are ignored.
 */
package app.ui.dialog.listener

import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.widget.dialog.ApkUpgradeDialog

/**
 * 升级弹窗_关闭点击监听, 下载中不关闭.
 */
class ApkUpgradeRemindListener(private val builder: ApkUpgradeDialog.Builder) : View.OnClickListener {

    override fun onClick(v: View) {
        if (builder.dialog!!.downloading) {
            return
        }
        // With no resource id set, saves the current time in milliseconds under version_check_date
        // before dismissing.
        if (builder.resId == 0) {
            SPUtils.getInstance().put("version_check_date", System.currentTimeMillis())
        }
        builder.dialog!!.dismiss()
    }
}
