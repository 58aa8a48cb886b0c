/*
 * Builds a message dialog with an optional icon and optional text through a fluent Builder. The
 * setters store an icon resource and a message, and build() or create() then inflates dialog_msg
 * into the dialog. build() also sizes the window by orientation, hands the close view a
 * MsgDialogConfirmListener holding the builder, and shows or hides each view by what was set. The
 * builder keeps its dialog field, so repeated builds fill the same MsgDialog. imgRes and setIcon
 * are aliases for iconRes and setIconRes.
 */
package com.dorritro.btmobile.lib.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.ui.dialog.listener.MsgDialogConfirmListener
import com.blankj.utilcode.util.ScreenUtils
import com.dorritro.btmobile.lib.R

class MsgDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    class Builder(context: Context) {
        var context: Context? = context
        var iconRes: Int = 0
        /**
         * Reads and writes iconRes directly, so both names always hold the same value.
         */
        var imgRes: Int
            get() = iconRes
            set(value) { iconRes = value }
        private var message: String? = null
        var clickListener: OnClickListener? = null
        var dialog: MsgDialog? = null

        /**
         * 图标
         */
        private var iconView: ImageView? = null
        /**
         * 信息
         */
        private var messageView: TextView? = null
        /**
         * 关闭按钮
         */
        private var closeView: ImageView? = null

        fun build(): MsgDialog {
            // A dialog already held in the field is reused, so a second build() inflates a fresh
            // layout into the same MsgDialog.
            if (null == dialog) {
                dialog = MsgDialog(context!!, R.style.InfoDialog)
            }
            val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = inflater.inflate(R.layout.dialog_msg, null)
            iconView = layout.findViewById(R.id.dialog_msg_img)
            messageView = layout.findViewById(R.id.dialog_msg_text)
            closeView = layout.findViewById(R.id.dialog_msg_close)
            // The layout is added here with full width and wrapped height, and setContentView at
            // the end of build() sets the same view as content again.
            dialog!!.addContentView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            val attributes = dialog!!.window!!.attributes
            // The width is 0.8 of ScreenUtils.getScreenWidth() in portrait and 0.35 otherwise. With 1080 that
            // gives 864 or 378.
            val screenWidth = if (context!!.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                (ScreenUtils.getScreenWidth() * 0.8).toInt()
            } else {
                (ScreenUtils.getScreenWidth() * 0.35).toInt()
            }
            attributes.width = screenWidth
            // Writing the attributes back to the window is what applies the new width.
            dialog!!.window!!.attributes = attributes
            // Touches outside the dialog never cancel it.
            dialog!!.setCanceledOnTouchOutside(false)
            // The listener receives this builder rather than the dialog.
            closeView!!.setOnClickListener(MsgDialogConfirmListener(this))

            // An iconRes of 0 means no icon. For example, setIconRes(0) after an earlier icon
            // hides the image view again.
            if (iconRes != 0) {
                iconView?.visibility = View.VISIBLE
                iconView?.setImageResource(iconRes)
            } else {
                iconView?.visibility = View.GONE
            }

            // Only null hides the text view, so an empty string still shows an empty line.
            if (message != null) {
                messageView?.visibility = View.VISIBLE
                messageView?.setText(message, TextView.BufferType.NORMAL)
            } else {
                messageView?.visibility = View.GONE
            }

            dialog!!.setContentView(layout)
            return dialog as MsgDialog
        }

        fun setMessageRes(textRes: Int): Builder {
            // Resolves the string through the context. An unknown id throws
            // Resources.NotFoundException.
            message = context!!.getString(textRes) as String
            return this
        }

        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        fun setIconRes(res: Int): Builder {
            iconRes = res
            return this
        }

        fun setIcon(res: Int): Builder = setIconRes(res)

        /**
         * Same path as build(), including reuse of the held dialog.
         */
        fun create(): MsgDialog = build()

        fun setClickListener(listener: OnClickListener): Builder {
            clickListener = listener
            return this
        }
    }

    /**
     * Declared as a fun interface so a lambda can be passed to setClickListener.
     */
    fun interface OnClickListener {
        fun onClick(dialog: DialogInterface)
    }
}
