/*
 * Shows a report-sharing dialog that holds a QR image and a close icon. The bitmap comes from
 * setQrBitmap and is applied only in create(), so it must be set first; otherwise the image view
 * receives null. The window width is 0.8 of the screen in portrait and 0.35 in landscape. Touching
 * outside the dialog does not cancel it, so the close icon is the control this code provides for
 * closing.
 */
package com.dorritro.btmobile.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.blankj.utilcode.util.ScreenUtils
import com.dorritro.btmobile.ui.R

/**
 * 分享 弹框
 */
class ShareReportDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    data class Builder(var context: Context) {
        var dialog: ShareReportDialog? = null

        /**
         * This holds the value from setQrBitmap until create() copies it into the image view.
         */
        private var qrBitmap: Bitmap? = null

        fun create(): ShareReportDialog {
            if (dialog == null) {
                dialog = ShareReportDialog(context, R.style.InfoDialog)
            }

            val layoutParams = dialog!!.window!!.attributes.apply {
                // The width factor is 0.8 in portrait and 0.35 in landscape, applied to
                // the screen width.
                width = (ScreenUtils.getScreenWidth() * if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 0.8 else 0.35).toInt()
            }

            val view = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)

            val layout: View = (view as LayoutInflater).inflate(R.layout.ui_dialog_share_report, null)
            dialog!!.addContentView(layout,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT))

            layout.findViewById<ImageView>(R.id.dialog_share_close).setOnClickListener {
                dialog!!.dismiss()
            }

            layout.findViewById<ImageView>(R.id.dialog_share_qr_img).setImageBitmap(qrBitmap)
            dialog!!.window!!.attributes = layoutParams
            dialog!!.setCanceledOnTouchOutside(false)
            dialog!!.setContentView(layout)
            return dialog!!
        }

        /**
         * This is an alias for create(), so a dialog already held by the Builder is reused.
         */
        fun build(): ShareReportDialog = create()

        fun setQrBitmap(bitmap: Bitmap) : Builder {
            qrBitmap = bitmap
            return this
        }

    }
}
