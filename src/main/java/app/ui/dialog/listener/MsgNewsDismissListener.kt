/*
 * Dismisses the news dialog; the builder's dialog must be non-null or the click throws.
 */
package app.ui.dialog.listener

import android.view.View
import com.dorritro.btmobile.lib.widget.dialog.MsgNewsDialog

class MsgNewsDismissListener(private val builder: MsgNewsDialog.Builder) : View.OnClickListener {

    override fun onClick(v: View) {
        builder.dialog!!.dismiss()
    }
}
