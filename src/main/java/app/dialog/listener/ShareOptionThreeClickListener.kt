package app.dialog.listener

import android.view.View
import com.dorritro.btmobile.ui.dialog.ShareDialog

/**
 * A click listener class for handling the third share option button click event in a ShareDialog.
 *
 * @param builder the ShareDialog.Builder instance
 */
class ShareOptionThreeClickListener(private val builder: ShareDialog.Builder) : View.OnClickListener {

    /**
     * Dismisses the ShareDialog and triggers its item click listener with the selected option (3).
     *
     * @param v the view that was clicked
     */
    override fun onClick(v: View) {
        builder.dismiss()
        // The number 3 identifies this button to the shared callback. dialog!! throws if the
        // builder holds no dialog.
        builder.itemClickListener?.onClick(builder.dialog!!, 3)
    }
}
