/*
 * Receives a screenshot bean and points its path at a PDF named after the activity's report. It
 * then opens a share dialog whose item clicks go to a listener holding that same bean.
 */
package app.battery.cranking.listener

import androidx.lifecycle.Observer
import com.blankj.utilcode.util.Utils
import com.dorritro.btmobile.lib.bean.tools.ScreenBean
import com.dorritro.btmobile.ui.dialog.ShareDialog
import com.dorritro.module.battery.activity.cranking.CrankingShareItemListener
import com.dorritro.module.battery.activity.cranking.CrankingTestResultActivity

/**
 * 屏幕截图监听器
 */
class ShareScreenObserver(val activity: CrankingTestResultActivity) : Observer<ScreenBean> {

    override fun onChanged(screenBean: ScreenBean) {
        // The !! throws if getExternalFilesDir returns null. A report named X yields the path
        // <files dir>/X.pdf.
        screenBean.path = Utils.getApp().getExternalFilesDir("")!!.absolutePath + "/" + activity.reportName + ".pdf"
        ShareDialog.Builder(activity).apply {
            // The QR option appears only when reportUrl starts with "http", a prefix that https
            // URLs also match.
            showQr = screenBean.reportUrl.startsWith("http")
            setOnItemClickListener(CrankingShareItemListener(activity, screenBean))
        }.create().show()
    }

}
