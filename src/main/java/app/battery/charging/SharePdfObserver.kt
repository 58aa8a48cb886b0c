package app.battery.charging

import android.Manifest
import androidx.lifecycle.Observer
import androidx.transition.CanvasUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.dorritro.btmobile.lib.bean.tools.ScreenBean
import com.dorritro.btmobile.ui.dialog.ShareDialog
import com.dorritro.module.battery.activity.charging.ChargingTestResultActivity

class SharePdfObserver(
    private val activity: ChargingTestResultActivity
) : Observer<ScreenBean> {

    override fun onChanged(bean: ScreenBean) {
        // For example, reportName "abc" gives "<external files dir>/abc.pdf".
        bean.path = CanvasUtils.v().getExternalFilesDir("")!!.absolutePath + "/" + activity.reportName + ".pdf"
        ShareDialog.Builder(activity)
            .apply {
                // The QR option appears only when the report URL starts with "http".
                showQr = bean.reportUrl.startsWith("http")
                // Storage permission is requested on every item click, and the consumer decides
                // whether sharing proceeds.
                setOnItemClickListener {
                    RxPermissions(activity)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(ShareAccessConsumer(activity, bean))
                }
            }
            .build().show()
    }
}
