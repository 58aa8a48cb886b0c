/*
 * Scans QR codes with the camera and forwards the decoded text to another page. onStart starts the
 * camera and recognition, and onStop and onDestroy release the camera again. Scan results arrive
 * through the QRCodeView.Delegate callbacks. A successful scan stops recognition and checks for a
 * network connection. It then routes the text to the PDF viewer or to the result page, depending
 * on whether the text ends in ".pdf", and closes the scanner in both cases.
 */
package com.dorritro.module.user

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.DialogInterface
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.NetworkUtils
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog
import com.dorritro.module.user.model.QRViewModel
import kotlinx.android.synthetic.main.activity_qr.*

@Route(path = "/user/qr")
class QRActivity : BaseViewModelActivity<QRViewModel>(), QRCodeView.Delegate {

    override fun getLayoutId(): Int {
        return R.layout.activity_qr
    }

    override fun getViewModelClass(): Class<QRViewModel> {
        return QRViewModel::class.java
    }

    override fun initView() {
        setTitleText("")
        menuLay.visibility = View.GONE
        // The scanner gets its own title colour; the !! throws if the base class has not set up
        // the toolbar by the time initView runs.
        toolbar!!.setBackgroundColor(ContextCompat.getColor(this,R.color.qr_title_bg))
        val listener = object : BaseActivity.ToolbarListener {
            override fun onToolbarClick() {
                finish()
            }
        }
        // white back icon on the title bar, closing the page when tapped
        titleBack.setImageResource(R.drawable.ic_back_white_svg)
        toolbarListener = listener
        // Makes this activity receive the scan callbacks; onDestroy clears the delegate again.
        qr_view.setDelegate(this)
        Log.i(TAG, "orientation: ${windowManager.defaultDisplay.rotation}")
    }

    override fun initData() {
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so returning to this screen after onStop reopens the camera and
        // resumes scanning.
        qr_view.startCamera()
        qr_view.startSpot()
        qr_view.showScanRect()
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }

    override fun onScanQRCodeOpenCameraError() {
        // If the camera fails to open, recognition stops and the page stays open with no message
        // shown.
        qr_view.stopSpot()
    }

    override fun onScanQRCodeSuccess(result: String?) {
        // Stopping recognition first keeps another decode from firing this callback while the
        // dialog or navigation is still pending.
        qr_view.stopSpot()
        // With no connection, nothing is forwarded, and the dialog's button closes the scanner.
        if (!NetworkUtils.isConnected()) {
            MsgDialog.Builder(this)
                .setMessageRes(R.string.scan_noNetwork)
                .setIconRes(com.dorritro.btmobile.lib.R.drawable.ic_tip_error_svg)
                .setClickListener(object: MsgDialog.OnClickListener {
                    override fun onClick(dialog: DialogInterface) {
                        finish()
                    }
                })
                .build()
                .show()
            return
        }
        // A null result is ignored: recognition stays stopped and the page stays open until
        // onStart runs again.
        result?.let { resultStr ->
            if (resultStr.endsWith(".pdf")){
               ARouter.getInstance().build("/app/pdf").withString("file_url",resultStr).navigation(this)
               finish()
            }else{
                ARouter.getInstance().build("/user/qr/result").withString("key_content", result).navigation(this)
                finish()
            }
        }
    }

    override fun onStop() {
        qr_view.stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        qr_view.stopCamera()
        qr_view.setDelegate(null)
        super.onDestroy()
    }
}
