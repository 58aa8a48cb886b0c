/*
 * Opens the share dialog for a result report. Before building it, the bean's path is set to a PDF
 * in the app's external files directory. The QR option shows only when reportUrl starts with
 * "http", and item clicks go to SystemTestResultShareListener with the updated bean.
 */
package app.system.result

import androidx.lifecycle.Observer
import com.blankj.utilcode.util.Utils
import com.dorritro.btmobile.lib.bean.tools.ScreenBean
import com.dorritro.btmobile.ui.dialog.ShareDialog
import com.dorritro.module.battery.activity.system.SystemTestResultActivity
import com.dorritro.module.battery.activity.system.SystemTestResultShareListener

class PdfShareObserver(
    private val activity: SystemTestResultActivity
) : Observer<ScreenBean> {

    override fun onChanged(t: ScreenBean?) {
        // A reportName of R1 gives <externalFilesDir>/R1.pdf.
        t!!.path = Utils.getApp().getExternalFilesDir("")!!.absolutePath + "/" + activity.reportName + ".pdf"
        val builder = ShareDialog.Builder(activity)
        builder.showQr = t.reportUrl.startsWith("http")
        builder.setOnItemClickListener(
            SystemTestResultShareListener(
                activity,
                t
            )
        )
        builder.create().show()
    }
}
