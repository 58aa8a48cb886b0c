/*
 * Builds a confirm/cancel tip dialog from a fluent Builder. The Builder collects the title,
 * message, button texts, click callbacks and the outside-touch flag, then applies them in build().
 * build() inflates dialog_tip and sizes the window against the short or long screen side. Both
 * buttons are wired to run their callback and then dismiss, and each part is shown only when a
 * value was set. Several setter names forward to setConfirm(String, ...) or setCancel, and the
 * resource variants first resolve their text through the context. The back key is ignored, and
 * outside touches cancel only after setCancelable(true).
 */
package com.dorritro.btmobile.lib.widget.dialog

import android.app.Dialog
import android.content.Context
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
import kotlin.math.max
import kotlin.math.min

class TipDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    /**
     * With an empty body, the back key never closes the dialog. Only the buttons do, plus outside
     * touches when enabled.
     */
    override fun onBackPressed() {}

    class Builder(context: Context) {
        var context: Context? = context
        private var title: String? = null
        private var message: String? = null
        private var confirmText: String? = null
        var confirmListener: (() -> Unit)? = null
        private var cancelText: String? = null
        var cancelListener: (() -> Unit)? = null
        /**
         * Defaults to false, so outside touches do nothing unless setCancelable(true) is called
         * before build().
         */
        private var cancelable = false
        var dialog: TipDialog? = null

        /**
         * 图标
         */
        private var iconView: ImageView? = null
        /**
         * 标题
         */
        private var titleView: TextView? = null
        /**
         * 信息
         */
        private var messageView: TextView? = null
        /**
         * 确定按钮
         */
        private var confirmButton: Button? = null

        /**
         * 取消按钮
         */
        private var cancelButton: Button? = null

         fun build(): TipDialog {
            // A dialog already held here is reused, so rebuilding fills the same TipDialog.
            if (null == dialog) {
                dialog = TipDialog(context!!, R.style.InfoDialog)
            }
             val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = inflater.inflate(R.layout.dialog_tip, null)
            iconView = layout.findViewById(R.id.dialog_tip_img)
            titleView = layout.findViewById(R.id.dialog_tip_title_text)
            messageView = layout.findViewById(R.id.dialog_tip_msg_text)
            confirmButton = layout.findViewById(R.id.dialog_tip_success_btn)
            cancelButton = layout.findViewById(R.id.dialog_tip_cancel_btn)
            dialog!!.addContentView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            val attributes = dialog!!.window!!.attributes
            // Portrait takes 0.9 of the shorter side and landscape 0.35 of the longer. For a
            // 1080x2340 screen that gives 972 in portrait and 819 in landscape, whichever way the
            // two sizes are reported.
            val screenWidth = if (context!!.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                (min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()) * 0.9).toInt()
            } else {
                (max(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()) * 0.35).toInt()
            }
            attributes.width = screenWidth
            dialog!!.window!!.attributes = attributes
            dialog!!.setCanceledOnTouchOutside(cancelable)
             // The callback runs before dismiss. With a null callback, the button only dismisses.
             confirmButton!!.setOnClickListener {
                 confirmListener?.invoke()
                 dialog!!.dismiss()
             }
             cancelButton!!.setOnClickListener {
                 cancelListener?.invoke()
                 dialog!!.dismiss()
             }

            // A null confirm text leaves the button with whatever text the layout gives it.
            if (confirmText != null) {
                confirmButton!!.text = confirmText
            }
            // A null or empty cancel text hides the cancel button, so a builder never given
            // setCancel shows only the confirm button.
            if (TextUtils.isEmpty(cancelText)) {
                cancelButton!!.visibility = View.GONE
                cancelButton!!.text = ""
            } else {
                cancelButton!!.visibility = View.VISIBLE
                cancelButton!!.text = cancelText
            }

            // The icon is hidden in every case, and the builder has no icon setter.
            iconView?.visibility = View.GONE

            // A null title hides the title view, while an empty string still shows it.
            if (title != null) {
                titleView?.visibility = View.VISIBLE
                titleView?.setText(title, TextView.BufferType.NORMAL)
            } else {
                titleView?.visibility = View.GONE
            }

            // The message follows the same rule: only null hides the view.
            if (message != null) {
                messageView?.visibility = View.VISIBLE
                messageView?.setText(message, TextView.BufferType.NORMAL)
            } else {
                messageView?.visibility = View.GONE
            }

            dialog!!.setContentView(layout)
            return dialog as TipDialog
        }

        fun create(): TipDialog = build()

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        /**
         * Both this and setConfirmButton route an Int resource through setConfirmRes. Kotlin picks
         * this overload over setConfirm(String, ...) by the argument type.
         */
        fun setConfirm(textRes: Int, function: (() -> Unit)?): Builder = setConfirmRes(textRes, function)

        fun setConfirmButton(textRes: Int, function: (() -> Unit)?): Builder = setConfirmRes(textRes, function)

        fun setTitleRes(textRes: Int): Builder {
            title = context!!.getString(textRes) as String
            return this
        }

        fun setMessageRes(textRes: Int): Builder {
            message = context!!.getString(textRes) as String
            return this
        }

        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        fun setConfirmRes(textRes: Int, function: (() -> Unit)?): Builder {
            // Resolves the text and forwards it, so the text and callback are stored together. A
            // later call replaces both.
            return setConfirm(context!!.getString(textRes), function)
        }

        fun setConfirm(str: String, confirmFunction: (() -> Unit)?): Builder {
            confirmText = str
            confirmListener = confirmFunction
            return this
        }

        fun setCancelRes(textRes: Int, function: (()->Unit)?): Builder {
            return setCancel(context!!.getString(textRes), function)
        }

        /**
         * With the default null callback, pressing cancel only dismisses.
         */
        fun setCancel(str: String, cancelFunction: (()->Unit)? = null): Builder {
            cancelText = str
            cancelListener = cancelFunction
            return this
        }
    }

}
