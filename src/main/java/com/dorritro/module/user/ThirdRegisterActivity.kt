/*
 * Completes registration for an account reached through a third-party open ID by collecting an
 * email, a four-character captcha and agreement to the terms. The open ID, password and open type
 * arrive as intent extras and are passed unchanged to the view model. All taps go through onClick:
 * the captcha button asks RegisterViewModel to send a code, the register button validates the form
 * and calls thirdRegisterEmail, and the terms text opens the policy page for a result. That result
 * sets the agreement checkbox in onActivityResult. Observers registered in initView receive this
 * activity and react to the code-sent, user-info and countdown results.
 */
package com.dorritro.module.user

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Intent
import android.view.View
import app.user.callback.ThirdRegisterCaptchaCountdownObserver
import app.user.callback.ThirdRegisterEmailSentObserver
import app.user.callback.ThirdRegisterSuccessObserver
import app.util.getContent
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.lib.widget.ToastTools
import com.dorritro.module.user.R
import com.dorritro.module.user.model.RegisterViewModel
import kotlinx.android.synthetic.main.activity_third_register.*

@Route(path = "/user/third/register")
class ThirdRegisterActivity : BaseViewModelActivity<RegisterViewModel>(),View.OnClickListener {
    private var openId = ""
    private var openType : Int = 0
    private var password = ""

    companion object {
        const val defaultResult = Activity.RESULT_CANCELED
    }

    override fun getLayoutId(): Int = R.layout.activity_third_register


    override fun initView() {
        // The !! means a missing "openid" or "pass" extra throws a NullPointerException here, so
        // callers must supply both; "open_type" falls back to 0.
        openId = intent.getStringExtra("openid")!!
        password = intent.getStringExtra("pass")!!
        openType = intent.getIntExtra("open_type",0)
        showTitleIcon(R.mipmap.ic_title_logo)
        menuLay.visibility = View.GONE
        third_register_btn.setOnClickListener(this)
        third_register_captcha_btn.setOnClickListener(this)
        term_text.setOnClickListener(this)
        third_register_title.setFocusable(false)
        third_register_title.setFocusableInTouchMode(true)
        // Each observer is bound to this activity's lifecycle, so its callbacks stop once the
        // activity is destroyed.
        viewModel.sendCodeResult.observe(this, ThirdRegisterEmailSentObserver(this))
        viewModel.userInfoResult.observe(this, ThirdRegisterSuccessObserver(this))
        viewModel.countdown.observe(this, ThirdRegisterCaptchaCountdownObserver(this))
    }

    override fun initData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 100, the policy page opened from term_text, is handled. Result 200
        // checks the box and any other result clears it; for example, backing out with
        // RESULT_CANCELED (0) leaves it unchecked.
        if( requestCode == 100 ){
            third_register_agree.isChecked = resultCode == 200
        }
    }

    override fun onClick(v: View) {
        when(v) {
            third_register_captcha_btn -> { //获取验证码
                // A repeated tap reported by CheckDoubleClick returns early, so a quick second tap
                // sends no second code request.
                if (CheckDoubleClick.isDoubleClick()) {
                    return
                }
                val email = third_register_email_text.text.getContent //邮箱
                // The request goes ahead only when checkEmailInput returns false. Loading is shown
                // before sendCode is called with type 1.
                if (!viewModel.checkEmailInput(email)) {
                    showLoading(getString(R.string.register_code))
                    viewModel.sendCode(email,1)
                }
            }
            third_register_btn -> { //注册
                if (CheckDoubleClick.isDoubleClick()) {
                    return
                }
                val email = third_register_email_text.text.getContent
                val captcha = third_register_captcha_text.text.getContent //验证码
                // Checks run in this order: email, then a captcha of exactly four characters
                // ("123" and "12345" are both rejected), then agreement. Only the first failing
                // check shows a toast.
                if (!viewModel.checkEmailInput(email)) {
                     if (captcha.length != 4) {
                        ToastTools.showToast(this, getString(R.string.register_code_empty))
                    } else if (!third_register_agree.isChecked) {
                        ToastTools.showToast(this, getString(R.string.register_agreement_tip))
                    } else {
                        showLoading(getString(R.string.register_account_tip))
                        viewModel.thirdRegisterEmail(openId,email,password,captcha,openType)
                    }
                }
            }
            term_text -> { //用户协议与隐私条款对应的html
                // Request code 100 links this navigation to the handling in onActivityResult.
                ARouter.getInstance().build("/app/policy")
                    .withInt("key_theme_type", 2)
                    .withBoolean("key_show", true)
                    .navigation(this@ThirdRegisterActivity,100)
            }
        }
    }

    override fun getViewModelClass(): Class<RegisterViewModel> = RegisterViewModel::class.java
}
