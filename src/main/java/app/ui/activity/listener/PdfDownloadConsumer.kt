/*
 * Receives a permission result. When it is granted, downloads the activity's current file URL on a
 * background dispatcher tied to the activity's lifecycle.
 */
package app.ui.activity.listener

import androidx.lifecycle.lifecycleScope
import com.dorritro.btmobile.pros.PdfActivity
import io.reactivex.functions.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** PDF管理列表_下载权限监听. */
class PdfDownloadConsumer(private val activity: PdfActivity) : Consumer<Boolean> {

    override fun accept(t: Boolean?) {
        // A null result throws here; false does nothing.
        if (t!!) {
            val url = activity.fileUrl
            activity.lifecycleScope.launch(Dispatchers.Default) {
                activity.downPdf(url)
            }
        }
    }
}
