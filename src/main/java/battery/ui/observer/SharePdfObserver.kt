/*
 * Gives each posted share result a local PDF path, then opens a share dialog that passes item
 * clicks and that result to ShareDialogListener.
 */
package battery.ui.observer

import androidx.lifecycle.Observer
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils
import com.dorritro.btmobile.lib.bean.tools.ScreenBean
import com.dorritro.btmobile.ui.dialog.ShareDialog
import com.dorritro.module.battery.activity.battery.BatteryTestResultActivity
import com.dorritro.module.battery.activity.battery.ShareDialogListener

/**
 * 获取pdf结果
 */
class SharePdfObserver(val activity: BatteryTestResultActivity) : Observer<Any> {
  override fun onChanged(t: Any?) {
    val result = t as ScreenBean
    // The file is named reportName plus .pdf in the app's external files directory; the !! throws
    // if that directory is null.
    result.path = "${Utils.getApp().getExternalFilesDir("")!!.absolutePath}/${activity.reportName}.pdf"
    ShareDialog.Builder(activity).run {
      // QR sharing is offered only when the report URL starts with http, which https URLs also do.
      showQr = result.reportUrl.startsWith("http")
      setOnItemClickListener(ShareDialogListener(activity, result))
      create().show()
    }
  }
}
