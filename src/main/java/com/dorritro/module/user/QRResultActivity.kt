/*
 * Shows the text passed in the "key_content" extra under the scan-result title and adds a share
 * icon to the title bar.
 */
package com.dorritro.module.user

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import app.user.callback.QrShareListener
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import kotlinx.android.synthetic.main.activity_qr_result.*

@Route(path = "/user/qr/result")
class QRResultActivity : BaseActivity() {

    companion object {
        const val DEFAULT_REQUEST_CODE = 0
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_qr_result
    }

    override fun initView() {
        setTitleRes(R.string.scan_result)

        if (intent.hasExtra("key_content")) {
            qr_result_text.text = intent.getStringExtra("key_content")
        } else {
            qr_result_text.text = ""
        }

        // The !! assumes the base class supplies the title-bar image; tapping it is handled by
        // QrShareListener.
        userImg!!.apply {
            visibility = View.VISIBLE
            setImageResource(R.drawable.ic_qr_share_svg)
            setOnClickListener(QrShareListener(this@QRResultActivity))
        }
    }

    override fun initData() {
    }
}
