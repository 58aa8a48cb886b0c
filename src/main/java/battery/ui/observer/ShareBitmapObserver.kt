/*
 * Clears the loading state and shows a share dialog carrying each QR bitmap posted to the result
 * screen.
 */
package battery.ui.observer

import android.graphics.Bitmap
import androidx.lifecycle.Observer
import com.dorritro.btmobile.ui.dialog.ShareReportDialog
import com.dorritro.module.battery.activity.battery.BatteryTestResultActivity

/**
 * 二维码生成结果
 */
class ShareBitmapObserver(val activity: BatteryTestResultActivity) : Observer<Any> {
  override fun onChanged(t: Any?) {
    activity.hideLoading()
    // Anything other than a Bitmap throws here, after loading is already hidden.
    val bitmap = t as Bitmap
    ShareReportDialog.Builder(activity).run {
      setQrBitmap(bitmap)
      create().show()
    }
  }
}
