/*
 * Handles a tap on one message row. It reports the row to the adapter's optional callback, marks
 * the row read and rebinds it, then builds a MsgNewsDialog by hand from dialog_msg_news to show
 * the title and summary. The position is fixed when the listener is created and indexes
 * adapter.datas throughout. Because the callback runs before the row is set to 1, it receives the
 * isRead value from before the tap.
 */
package app.user.callback.message

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import app.ui.dialog.listener.MsgNewsDismissListener
import com.dorritro.btmobile.lib.R
import com.dorritro.btmobile.lib.widget.dialog.MsgNewsDialog
import com.dorritro.module.user.adapter.MessageAdapter

class MessageItemClickListener(private val adapter: MessageAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.onItemClickListener?.let {
            adapter.onItemClickListener?.invoke(position, adapter.datas[position].msgLogNum , adapter.datas[position].isRead)
        }
        //修改为已读
        adapter.datas[position].isRead = 1
        // Rebinds only this row, so it redraws as read.
        adapter.notifyItemChanged(position)

        val builder = MsgNewsDialog.Builder(adapter.context)
        // A null title or summary becomes empty text, so the checks below find them non-null and
        // the views stay visible.
        builder.title = adapter.datas[position].title ?: ""
        builder.message = adapter.datas[position].summary ?: ""
        // Reuses a dialog the builder may already hold; otherwise it creates one with the
        // InfoDialog style.
        if (builder.dialog == null) {
            builder.dialog = MsgNewsDialog(builder.context!!, R.style.InfoDialog)
        }
        // The view is inflated with no parent, so the layout params are supplied explicitly when
        // it is added to the dialog.
        val view = (builder.context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.dialog_msg_news, null)
        builder.titleText = view.findViewById(R.id.dialog_msg_title)
        builder.messageText = view.findViewById(R.id.dialog_msg_text)
        builder.closeImg = view.findViewById(R.id.dialog_msg_close)
        builder.dialog!!.addContentView(
            view,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        // dialog takes half of the screen width
        val attributes = builder.dialog!!.window!!.attributes
        // For example, a screen 1080 px wide gives a dialog 540 px wide.
        attributes.width = (ScreenUtils.getScreenWidth() * 0.5).toInt()
        // Assigning the attributes back is what makes the window apply the new width.
        builder.dialog!!.window!!.attributes = attributes
        // Touches outside the dialog do not close it; the close image closes it through a
        // MsgNewsDismissListener that is given the builder.
        builder.dialog!!.setCanceledOnTouchOutside(false)
        builder.closeImg!!.setOnClickListener(MsgNewsDismissListener(builder))
        if (builder.title != null) {
            builder.titleText?.visibility = View.VISIBLE
            builder.titleText?.setText(builder.title, TextView.BufferType.NORMAL)
        } else {
            builder.titleText?.visibility = View.GONE
        }
        if (builder.message != null) {
            builder.messageText?.visibility = View.VISIBLE
            builder.messageText?.setText(builder.message, TextView.BufferType.NORMAL)
        } else {
            builder.messageText?.visibility = View.GONE
        }
        builder.dialog!!.setContentView(view)
        (builder.dialog as MsgNewsDialog).show()
    }
}
