/*
 * Lets the user e-mail a test report file. initView reads the file path and report type from the
 * intent, then wires the toolbar send button and the address watcher. initData prefills the
 * address and builds a subject from the type. Sending needs the emailValid flag, which
 * afterTextChanged keeps in step with the field. The path, address and subject then go to the view
 * model, whose uploadResult drives the observer.
 */
package com.dorritro.module.battery.activity.share

import com.alibaba.android.arouter.facade.annotation.Route
import android.annotation.SuppressLint
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.share.email.EmailSendObserver
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.lms.sdk.LMS
import com.dorritro.lms.sdk.utils.StringUtils
import com.dorritro.module.battery.R
import kotlinx.android.synthetic.main.activity_share_email.*

/**
 * @Description 分享邮箱
 */
@Route(path = "/share/email")
class ShareEmailActivity : BaseViewModelActivity<ShareEmailViewModel>() , View.OnClickListener, TextWatcher {

    companion object {
        const val INITIAL_CODE = 0
    }

    // Gate for sending. afterTextChanged sets it from the field, and initData sets it true when it
    // prefills an address.
    private var emailValid:Boolean = false
    private var filePath = ""
    // Set in initView from the intent's "type" extra, with a default of 1. initData maps it to the
    // subject.
    private var reportType = 1 // 报告类型

    override fun getViewModelClass(): Class<ShareEmailViewModel> = ShareEmailViewModel::class.java

    @SuppressLint("StringFormatInvalid")
    override fun initData() {
        //初始化当前邮箱
        val lastEmail = SPUtils.getInstance().getString("last_email","")
        // A stored last address wins over the login name. If neither exists, the field stays empty
        // and emailValid stays false, so sending is refused until a valid address is typed.
        if (!StringUtils.isEmpty(lastEmail)){
            et_email.setText(lastEmail)
            emailValid = true
        } else if (LMS.getInstance().isLogin) {
            et_email.setText(LMS.getInstance().loginName)
            emailValid = true
        }
        // Only types 1 to 4 give a subject. For any other value the subject stays empty, so
        // onClick stops with the enter-subject toast unless the user types one.
        when (reportType) {
            1 -> {
                et_subject.setText(getString(R.string.dorritro,getString(R.string.battery_test_report)))
            }
            2 -> {
                et_subject.setText(getString(R.string.dorritro,getString(R.string.cranking_test_report)))
            }
            3 -> {
                et_subject.setText(getString(R.string.dorritro,getString(R.string.charging_test_report)))
            }
            4 -> {
                et_subject.setText(getString(R.string.dorritro,getString(R.string.system_test_report)))
            }
        }
    }


    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Without the extra, filePath stays empty and is still passed to uploadFile on send.
        if (intent.hasExtra("file_path")){
            filePath = intent.getStringExtra("file_path").toString()
        }
        reportType = intent.getIntExtra("type", 1)
        setTitleText(getString(R.string.sent_email))

        toolbarMenuText?.apply {
           text = getString(R.string.share_sent)
           visibility = View.VISIBLE
           setOnClickListener(this@ShareEmailActivity)
            // Context.getColor(int) exists from API 23 only, so on older devices the menu text
            // keeps its default color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
               setTextColor(getColor(R.color.btn_right))
           }
       }
        et_email.addTextChangedListener(this)
        // The loading view is hidden on every result, but only 200 closes the screen (with a
        // message). On 100 the user stays here and can resend.
        viewModel.uploadResult.observe(this, EmailSendObserver(this))
    }

    override fun getLayoutId(): Int = R.layout.activity_share_email

    override fun onClick(v: View?) {
        if (v == toolbarMenuText) {
            //发送Email
            if (!emailValid){
                ToastUtils.showShort(R.string.lms_sign_enter_email)
                return
            }
            // Address and subject are checked in that order. Each stops with its own toast before
            // any loading is shown.
            if (et_subject.text.isEmpty()) {
                ToastUtils.showShort(R.string.sign_enter_email_subject)
                return
            }

            // Loading covers the whole upload-then-send sequence until the uploadResult observer
            // hides it.
            showLoading("")
            viewModel.uploadFile(filePath, et_email.text.toString(), et_subject.text.toString())
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // The text is trimmed before checking, so leading or trailing spaces alone don't mark an
        // address invalid.
        if (!StringUtils.isEmail(s.toString().trim())) {
            tv_eroremail.visibility = View.VISIBLE
            ll_email.background = getDrawable(R.drawable.shape_red_radius_8_bg)
            emailValid = false
        } else {
            tv_eroremail.visibility = View.GONE
            ll_email.background = getDrawable(R.drawable.shape_gray_radius_8_bg)
            emailValid = true
        }
    }
}
