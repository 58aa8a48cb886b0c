package app.dialog.listener

import android.view.View
import com.dorritro.btmobile.ui.dialog.ShareDialog

/**
 * A click listener class for handling the second share option button click event in a ShareDialog.
 *
 * @param builder the ShareDialog.Builder instance
 */
class ShareOptionTwoClickListener(private val builder: ShareDialog.Builder) : View.OnClickListener {

    /**
     * Dismisses the ShareDialog and triggers its item click listener with the selected option (2).
     *
     * @param v the view that was clicked
     */
    override fun onClick(v: View) {
        builder.dismiss()
        // The number 2 identifies this button to the shared callback. dialog!! throws when the
        // builder holds no dialog.
        builder.itemClickListener?.onClick(builder.dialog!!, 2)
    }
}
