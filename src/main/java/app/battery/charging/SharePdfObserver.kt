/*
 * Each emitted screen bean gets a file path and then opens a share dialog whose item clicks go to
 * a listener holding the activity and that bean.
 */
package app.battery.charging

import android.Manifest
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.Utils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.dorritro.btmobile.lib.bean.tools.ScreenBean
import com.dorritro.btmobile.ui.dialog.ShareDialog
import com.dorritro.module.battery.activity.charging.ChargingTestResultActivity
import com.dorritro.module.battery.activity.charging.ShareDialogItemListener

class SharePdfObserver(
    private val activity: ChargingTestResultActivity
) : Observer<ScreenBean> {

    override fun onChanged(bean: ScreenBean) {
        // The app's external files directory, then the report name plus ".pdf"; the !! throws if
        // that directory is unavailable.
        bean.path = Utils.getApp().getExternalFilesDir("")!!.absolutePath + "/" + activity.reportName + ".pdf"
        ShareDialog.Builder(activity)
            .apply {
                // Also true for "https" addresses.
                showQr = bean.reportUrl.startsWith("http")
                setOnItemClickListener(ShareDialogItemListener(activity, bean))
            }
            .create().show()
    }
}
