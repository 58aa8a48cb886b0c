/*
 * Opens the /app/pdf route on each tap, using the select activity as the navigation context.
 */
package app.user.callback

import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.module.user.PDFSelectActivity

class PdfNavigateClickListener(private val activity: PDFSelectActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        ARouter.getInstance().build("/app/pdf").navigation(activity)
    }
}
