package app.dialog.listener

import android.view.View
import com.dorritro.btmobile.ui.dialog.ShareReportDialog

/**
 * A click listener class for handling the cancel button click event in a ShareReportDialog.
 *
 * @param builder the ShareReportDialog.Builder instance
 */
class ShareReportCancelClickListener(private val builder: ShareReportDialog.Builder) : View.OnClickListener {

    /**
     * Dismisses the ShareReportDialog when the cancel button is clicked.
     *
     * @param v the view that was clicked
     */
    override fun onClick(v: View) {
        // This throws NullPointerException when the builder has no dialog. Cancel dismisses
        // without notifying any listener.
        builder.dialog!!.dismiss()
    }
}
