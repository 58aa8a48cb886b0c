/*
 * Dismisses the tip dialog, then runs the builder's cancel callback if one was supplied.
 */
package app.ui.dialog.listener

import android.view.View
import com.dorritro.btmobile.lib.widget.dialog.TipDialog

class TipDialogCancelListener(private val builder: TipDialog.Builder) :View.OnClickListener {

    override fun onClick(v: View) {
        builder.dialog!!.dismiss()
        builder.cancelListener?.invoke()
    }

}
