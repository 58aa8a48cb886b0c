package app.dialog.listener

import android.view.View
import com.dorritro.btmobile.ui.dialog.SelectTableDialog

/**
 * A click listener class for handling the cancel button click event in a SelectTableDialog.
 *
 * @param builder the SelectTableDialog.Builder instance
 */
class SelectTableCancelClickListener(private val builder: SelectTableDialog.Builder) : View.OnClickListener {

    /**
     * Dismisses the SelectTableDialog when the cancel button is clicked.
     *
     * @param v the view that was clicked
     */
    override fun onClick(v: View) {
        // This throws NullPointerException if the builder has no dialog. Cancelling only dismisses
        // and notifies no listener.
        builder.dialog!!.dismiss()
    }
}
