package app.dialog.listener

import com.dorritro.btmobile.ui.dialog.SelectTableDialog

/**
 * A Runnable class for handling the dismissal of a SelectTableDialog and triggering its item click listener.
 *
 * @param builder the SelectTableDialog.Builder instance
 * @param position the position of the selected item in the table
 * @param text the text content of the selected item in the table
 */
class SelectTableItemTask(private val builder: SelectTableDialog.Builder, private val position: Int, private val text: String) : Runnable {

    /**
     * Dismisses the SelectTableDialog and triggers its item click listener with the selected item's position and text.
     */
    override fun run() {
        builder.dialog!!.dismiss()
        // builder.dialog is read again after dismiss. Both reads must find it non-null or the !!
        // throws.
        builder.itemClickListener?.onItemClick(builder.dialog!!, position, text)
    }
}
