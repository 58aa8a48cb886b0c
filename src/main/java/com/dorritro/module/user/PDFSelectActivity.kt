package com.dorritro.module.user

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import kotlinx.android.synthetic.main.activity_pdf_select.*

class PDFSelectActivity : BaseActivity() {
    @SuppressLint("CheckResult")
    override fun initView() {
        setTitleRes(R.string.home_tab_guide)
        // The menu icon is hidden, so this screen offers only the two buttons below.
        mIvMenu.visibility = View.GONE
        pdf_select_preview_btn.setOnClickListener {
            startActivity(Intent(this, PdfActivity::class.java))
        }

        pdf_select_qr_btn.setOnClickListener {
            startActivity(Intent(this, CameraScanActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_pdf_select

    override fun initData() {
    }
}
