/*
 * Sends the given URL as plain text with a send intent. If starting the activity throws, it logs
 * the error and shows the share-failed message on the UI thread.
 */
package app.ui.activity.listener

import android.content.Intent
import android.util.Log
import android.view.View
import com.dorritro.btmobile.pros.PdfActivity

/** PDF管理列表_分享按钮点击监听. */
class PdfShareListener(
    private val url: String,
    private val activity: PdfActivity,
) : View.OnClickListener {

    override fun onClick(v: View) {
        try {
            val share = Intent()
            share.action = Intent.ACTION_SEND
            share.putExtra(Intent.EXTRA_TEXT, url)
            share.type = "text/plain"
            // Throws, for example, when no installed app handles the send intent.
            activity.startActivity(share)
        } catch (e: Exception) {
            Log.e("123", "share error:${e.message}")
            activity.runOnUiThread(PdfShareFailedRunnable(activity))
        }
    }
}
