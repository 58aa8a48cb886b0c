/*
 * Shows a share sheet with system, email and optional QR options, a close icon and an optional
 * title, and reports the tapped option as an integer code. create() reads showTitle and showQr
 * only while building, so they must be set before it is called; later changes do not affect a
 * dialog already built. create() sets the window width from the screen size, inflates the share
 * layout and wires each icon to itemClickListener, which is read at tap time. The close icon goes
 * through the Builder's dismiss(), which requires dialog to be non-null.
 */
package com.dorritro.btmobile.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.dorritro.btmobile.ui.R

/**
 * 分享 弹框
 */
public class ShareDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    /**
     * which is 0 for the system share icon, 2 for email and 3 for the QR icon (ShareViewModel.share's types).
     */
    public fun interface OnItemClickListener {
        fun onClick(dialog: DialogInterface, which: Int)
    }

    data class Builder(var context: Context) {
        var dialog: ShareDialog? = null

        var itemClickListener: OnItemClickListener? = null

        fun create(): ShareDialog {
            if (dialog == null) {
                dialog = ShareDialog(context, R.style.InfoDialog)
            }

            // The window's existing attributes are edited in place. Only the width changes, and
            // the object is written back just before setContentView.
            val layoutParams = dialog!!.window!!.attributes.apply {
                // In portrait the width is 0.8 of the screen width, in landscape 0.35 of it.
                width = (ScreenUtils.getScreenWidth() * if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 0.8 else 0.35).toInt()
            }

            val view = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)

            val layout: View = (view as LayoutInflater).inflate(R.layout.ui_dialog_share, null)
            dialog!!.addContentView(layout,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT))

            // The QR icon and its tv3 label are shown or removed together. GONE also removes the
            // space they take in the layout.
            if (showQr) {
                layout.findViewById<View>(R.id.dialog_share_qr).visibility = View.VISIBLE
                layout.findViewById<TextView>(R.id.tv3).visibility = View.VISIBLE
            } else {
                layout.findViewById<View>(R.id.dialog_share_qr).visibility = View.GONE
                layout.findViewById<TextView>(R.id.tv3).visibility = View.GONE
            }

            // Inside the Builder this resolves to Builder.dismiss(), which dismisses the held
            // dialog.
            layout.findViewById<ImageView>(R.id.dialog_share_close).setOnClickListener {
                dismiss()
            }

            layout.findViewById<ImageView>(R.id.dialog_share_system).setOnClickListener {
                itemClickListener?.onClick(dialog!!, 0)
            }

            layout.findViewById<ImageView>(R.id.dialog_share_email).setOnClickListener {
                itemClickListener?.onClick(dialog!!, 2)
            }

            layout.findViewById<ImageView>(R.id.dialog_share_qr).setOnClickListener {
                itemClickListener?.onClick(dialog!!, 3)
            }

            layout.findViewById<TextView>(R.id.dialog_share_title).visibility =
                if (showTitle) { View.VISIBLE } else { View.GONE }

            dialog!!.window!!.attributes = layoutParams
            dialog!!.setCanceledOnTouchOutside(true)
            dialog!!.setContentView(layout)
            return dialog!!
        }

        fun setOnItemClickListener(listener: OnItemClickListener) : Builder {
            itemClickListener = listener
            return this
        }

        fun dismiss() {
            dialog!!.dismiss()
        }

        var showTitle = true

        /**
         * Defaults to hidden, so the QR option appears only if a caller sets this to true before
         * create().
         */
        var showQr = false


    }

}
