package app.dialog.listener

import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.ui.dialog.SelectDialog

/**
 * A runnable task that dismisses the select dialog and triggers the item listener with the selected
 * data.
 *
 * @param item the selected data
 * @param position the index of the selected data item in the list
 * @param builder the SelectDialog.Builder instance to which this task is attached
 */
class SelectDialogConfirmTask (private val builder: SelectDialog.Builder, private val position: Int, private val item: SearchTypeBean.Data) : Runnable {

    /**
     * Dismisses the select dialog and triggers the item listener with the selected data.
     */
    override fun run() {
        // This throws NullPointerException if the dialog was never built. Dismissing first means
        // the callback runs after the dialog has closed.
        builder.dialog!!.dismiss()
        // position and item are those captured when this task was created.
        builder.itemListener?.invoke(position, item)
    }
}
