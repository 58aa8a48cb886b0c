/*
 * Hides loading, then shows a ShareReportDialog carrying the received QR bitmap for the result
 * activity.
 */
package app.system.result

import android.graphics.Bitmap
import androidx.lifecycle.Observer
import com.dorritro.btmobile.ui.dialog.ShareReportDialog
import com.dorritro.module.battery.activity.system.SystemTestResultActivity

class ShareReportObserver(
    private val activity: SystemTestResultActivity
) : Observer<Bitmap?> {

    override fun onChanged(t: Bitmap?) {
        activity.hideLoading()
        val builder = ShareReportDialog.Builder(activity)
        builder.setQrBitmap(t!!)
        builder.create().show()
    }
}
