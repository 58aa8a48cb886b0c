/*
 * Guide screen with two buttons whose click handling lives in separate listener classes bound to
 * this activity; initData is empty, so all setup happens in initView.
 */
package com.dorritro.module.user

import com.alibaba.android.arouter.facade.annotation.Route
import android.annotation.SuppressLint
import app.user.callback.CameraScanClickListener
import app.user.callback.PdfNavigateClickListener
import android.view.View
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import kotlinx.android.synthetic.main.activity_pdf_select.*

@Route(path = "/user/pdf/select")
class PDFSelectActivity : BaseActivity() {
    @SuppressLint("CheckResult")
    override fun initView() {
        setTitleRes(R.string.home_tab_guide)
        // Hides the base toolbar's menu icon; the assertion throws if the base activity has not
        // created it.
        menuImg!!.visibility = View.GONE
        // Preview opens the bundled manual (/app/pdf); scanning asks for the camera first (/user/qr).
        pdf_select_preview_btn.setOnClickListener(PdfNavigateClickListener(this))

        pdf_select_qr_btn.setOnClickListener(CameraScanClickListener(this))
    }

    override fun getLayoutId(): Int = R.layout.activity_pdf_select

    override fun initData() {
    }
}
