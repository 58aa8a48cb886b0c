/*
 * Dismisses the dialog, then notifies the builder's confirm listener, passing the dialog, if one
 * is set.
 */
package app.ui.dialog.listener

import android.view.View
import com.dorritro.btmobile.lib.widget.dialog.TipVolDialog

class TipVolDialogConfirmListener(private val builder: TipVolDialog.Builder) :View.OnClickListener {

    override fun onClick(v: View) {
        builder.dialog!!.dismiss()
        builder.confirmListener?.onClick(builder.dialog!!)
    }
}
