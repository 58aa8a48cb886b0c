/*
 * When a QR-code bitmap arrives, hides loading on the result activity and opens a new share dialog
 * built around that bitmap. Each emission opens another dialog.
 */
package app.battery.cranking.listener

import android.graphics.Bitmap
import androidx.lifecycle.Observer
import com.dorritro.btmobile.ui.dialog.ShareReportDialog
import com.dorritro.module.battery.activity.cranking.CrankingTestResultActivity

/**
 * 二维码监听器
 */
class ShareBitmapObserver(val activity: CrankingTestResultActivity) : Observer<Bitmap> {

    override fun onChanged(qrBitmap: Bitmap) {
        activity.hideLoading()
        ShareReportDialog.Builder(activity).apply {
            setQrBitmap(qrBitmap)
        }.create().show()
    }

}
