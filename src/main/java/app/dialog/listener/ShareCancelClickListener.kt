package app.dialog.listener

import android.view.View
import com.dorritro.btmobile.ui.dialog.ShareDialog

/**
 * A click listener class for handling the cancel button click event in a ShareDialog.
 *
 * @param builder the ShareDialog.Builder instance
 */
class ShareCancelClickListener(private val builder: ShareDialog.Builder) : View.OnClickListener{

    /**
     * Dismisses the ShareDialog when the cancel button is clicked.
     *
     * @param v the view that was clicked
     */
    override fun onClick(v: View) {
        // This only dismisses. Unlike the option buttons, it makes no itemClickListener call.
        builder.dismiss()
    }
}
