/*
 * Each bitmap that arrives ends the loading state and opens a new share dialog showing that image
 * as its QR code.
 */
package app.battery.charging

import android.graphics.Bitmap
import androidx.lifecycle.Observer
import com.dorritro.btmobile.ui.dialog.ShareReportDialog
import com.dorritro.module.battery.activity.charging.ChargingTestResultActivity

class ShareBitmapObserver(
    private val activity: ChargingTestResultActivity
) : Observer<Bitmap> {

    override fun onChanged(bitmap: Bitmap) {
        activity.hideLoading()
        ShareReportDialog.Builder(activity)
            .setQrBitmap(bitmap)
            .build().show()
    }
}
