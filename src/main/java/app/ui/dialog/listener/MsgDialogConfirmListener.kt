/*
 * Dismisses the message dialog first, then passes the dialog to the builder's click listener if
 * one is set.
 */
package app.ui.dialog.listener

import android.view.View
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog

class MsgDialogConfirmListener(private val builder: MsgDialog.Builder) : View.OnClickListener {

    override fun onClick(v: View) {
        builder.dialog!!.dismiss()
        builder.clickListener?.onClick(builder.dialog!!)
    }

}
