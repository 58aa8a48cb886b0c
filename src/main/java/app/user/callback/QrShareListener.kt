/*
 * Shares the QR result: on click it reads the trimmed result text, sends it as a plain-text
 * ACTION_SEND intent, and on any exception logs it and runs ShareFailedTask to clear loading and
 * show an error.
 */
package app.user.callback

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.TextView
import com.dorritro.module.user.QRResultActivity
import com.dorritro.module.user.R

class QrShareListener(private val activity: QRResultActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val resultText = activity.findViewById<TextView>(R.id.qr_result_text).text.trim().toString()
        try {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_TEXT, resultText)
            shareIntent.type = "text/plain"
            activity.startActivity(shareIntent)
        } catch (e: Exception) {
            Log.e("123", "share error:" + e.message)
            // runOnUiThread runs the task at once when already on the main thread, where click
            // callbacks arrive.
            activity.runOnUiThread(ShareFailedTask(activity))
        }
    }
}
