/*
 * Builds a confirm/cancel tip dialog on the dialog_tip layout, with only the message and buttons
 * visible. The message view is stored on the returned dialog, so a holder can change the text
 * after build(). Button clicks pass the dialog to this file's OnClickListener and do not dismiss,
 * so closing is up to the listener. The width is set by orientation, the back key is ignored and
 * outside touches never cancel.
 */
package com.dorritro.btmobile.lib.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.dorritro.btmobile.lib.R

class TipVolDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    /**
     * 信息
     */
    lateinit var messageText: TextView

    override fun onBackPressed() {}
    /**
     * The Builder's listener fields resolve to this nested interface, not MsgDialog's.
     */
    fun interface OnClickListener {
        fun onClick(dialog: DialogInterface)
    }

    class Builder(context: Context) {
        var context: Context? = context
        var message: String? = null
        private var confirmText: String? = null
        var confirmListener: OnClickListener? = null
        private var cancelText: String? = null
        var cancelListener: OnClickListener? = null
        var dialog: TipVolDialog? = null

        /**
         * 图标
         */
        private var iconView: ImageView? = null
        /**
         * 标题
         */
        private var titleView: TextView? = null
        /**
         * 确定按钮
         */
        private var confirmButton: Button? = null

        /**
         * 取消按钮
         */
        private var cancelButton: Button? = null

        fun build(): TipVolDialog {
            // A held dialog is reused, so messageText is reassigned to the newly inflated view on
            // each build.
            if (null == dialog) {
                dialog = TipVolDialog(context!!, R.style.InfoDialog)
            }
            val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = inflater.inflate(R.layout.dialog_tip, null)
            iconView = layout.findViewById(R.id.dialog_tip_img)
            titleView = layout.findViewById(R.id.dialog_tip_title_text)
            // Stored on the dialog rather than the builder, so the text stays reachable from what
            // build() returns.
            dialog!!.messageText = layout.findViewById(R.id.dialog_tip_msg_text)
            confirmButton = layout.findViewById(R.id.dialog_tip_success_btn)
            cancelButton = layout.findViewById(R.id.dialog_tip_cancel_btn)
            dialog!!.addContentView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            val attributes = dialog!!.window!!.attributes
            // The width is 0.9 of ScreenUtils.getScreenWidth() in portrait and 0.35 in landscape. With 1080
            // that gives 972 or 378.
            val screenWidth = if (context!!.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                (ScreenUtils.getScreenWidth() * 0.9).toInt()
            } else {
                (ScreenUtils.getScreenWidth() * 0.35).toInt()
            }
            attributes.width = screenWidth
            dialog!!.window!!.attributes = attributes
            dialog!!.setCanceledOnTouchOutside(false)
            // The dialog is passed to the listener and not dismissed here. With no listener set, a
            // click does nothing.
            confirmButton!!.setOnClickListener{
                confirmListener?.onClick(dialog!!)
            }
            cancelButton!!.setOnClickListener {
                cancelListener?.onClick(dialog!!)
            }

            if (confirmText != null) {
                confirmButton!!.text = confirmText
            }
            // A null or empty cancel text hides the cancel button.
            if (TextUtils.isEmpty(cancelText)) {
                cancelButton!!.visibility = View.GONE
                cancelButton!!.text = ""
            } else {
                cancelButton!!.visibility = View.VISIBLE
                cancelButton!!.text = cancelText
            }

            iconView?.visibility = View.GONE
            // Title and icon are always hidden, and the builder has no setter for either.
            titleView?.visibility = View.GONE
            // Only null hides the message, so an empty string shows an empty view.
            if (message != null) {
                dialog!!.messageText.visibility = View.VISIBLE
                dialog!!.messageText.setText(message, TextView.BufferType.NORMAL)
            } else {
                dialog!!.messageText.visibility = View.GONE
            }

            dialog!!.setContentView(layout)
            return dialog as TipVolDialog
        }

        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        /**
         * Forwards unchanged to setMessage.
         */
        fun setMessageWithUnExit(message: String): Builder = setMessage(message)

        /**
         * Replaces both the text and the listener at once.
         */
        fun setConfirm(str: String, listener: OnClickListener): Builder {
            confirmText = str
            confirmListener = listener
            return this
        }

        /**
         * Takes the text from the resource and installs a listener with an empty body, so pressing
         * cancel leaves the dialog open.
         */
        fun setCancelRes(textRes: Int): Builder {
            cancelText = context!!.getString(textRes) as String
            cancelListener = object : OnClickListener {
                override fun onClick(dialog: DialogInterface) {
                }
            }
            return this
        }
    }
}
