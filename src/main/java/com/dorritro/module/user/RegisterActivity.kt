/*
 * Email registration screen: the user fills in email, captcha, password and confirmation, then
 * requests a code or registers. Results come back through three view-model LiveData streams: code
 * sent, registration result and captcha countdown. Each stream is observed in initView by an
 * observer class that is given this activity. The other taps switch to login, skip to home, or
 * open the policy page, whose answer sets the agreement checkbox.
 */
package com.dorritro.module.user

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.text.TextUtils
import android.view.View
import app.user.callback.RegisterCaptchaCountdownObserver
import app.user.callback.RegisterEmailSentObserver
import app.user.callback.RegisterSuccessObserver
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.lib.tools.TextLinkToolSecond
import com.dorritro.btmobile.lib.widget.ToastTools
import com.dorritro.module.user.model.RegisterViewModel
import kotlinx.android.synthetic.main.activity_register.*

@Route(path = "/user/register")
class RegisterActivity :
    BaseViewModelActivity<RegisterViewModel>(),
    View.OnClickListener {

    companion object {
        const val DEFAULT_REQUEST_CODE = 0
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    override fun getViewModelClass(): Class<RegisterViewModel> {
        return RegisterViewModel::class.java
    }

    override fun initView() {
        showTitleIcon(R.mipmap.ic_title_logo)
        menuLay.visibility = View.GONE
        register_email_title.isFocusable = false
        register_email_title.isFocusableInTouchMode = true
        register_email_captcha_btn.setOnClickListener(this)
        register_email_btn.setOnClickListener(this)
        register_login_text.setOnClickListener(this)
        register_skip.setOnClickListener(this)
        term_text.setOnClickListener(this)
        // The observers are bound to this activity's lifecycle, so they deliver only while it is
        // started and are removed when it is destroyed.
        viewModel.sendCodeResult.observe(this, RegisterEmailSentObserver(this))
        viewModel.registerResult.observe(this, RegisterSuccessObserver(this))
        viewModel.countdown.observe(this, RegisterCaptchaCountdownObserver(this))
        register_login_text.text = TextLinkToolSecond(this).getLogInText(getString(R.string.register_log_in)
            ,getString(R.string.login_or))
    }

    override fun initData() {
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // the policy page answers request 100 with 200 when the terms were accepted
        if (requestCode == 100) {
            register_email_agree.isChecked = resultCode == 200
        }
    }


    override fun onClick(v: View?) {
        // Rapid repeated taps on any of the five views are dropped before dispatch.
        if (CheckDoubleClick.isDoubleClick()) {
            return
        }
        if (v == register_email_btn) {
            if (CheckDoubleClick.isDoubleClick()) {
                return
            }
            // Every field is trimmed, so input of only spaces counts as empty.
            val email = register_email_text.text.trim().toString()
            val captcha = register_email_captcha_text.text.trim().toString()
            val password = register_email_password_text.text.trim().toString()
            val comfirmPassword = register_email_confirm_password_text.text.trim().toString()
            val model = viewModel
            var hasInputError = false
            // Checks run in order (all filled, email format, length, match), and only the first
            // failure posts a tip. For example, an accepted email with password "abc" and
            // confirmation "xyz" gets only the length tip.
            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)
                && !TextUtils.isEmpty(comfirmPassword) && !TextUtils.isEmpty(captcha)) {
                if (!model.isEmailValid(email)) {
                    // Errors are posted to the view model's tipEvent rather than shown from here.
                    model.tipEvent.postValue(BaseApplication.instance.getString(R.string.login_email_error_tip))
                    hasInputError = true
                } else if (password.length !in 8..30) {
                    // password must be 8 to 30 characters long
                    model.tipEvent.postValue(BaseApplication.instance.getString(R.string.lms_login_password_error_tip))
                    hasInputError = true
                } else if (!TextUtils.equals(password, comfirmPassword)) {
                    model.tipEvent.postValue(BaseApplication.instance.getString(R.string.tip_password_inconsistency))
                    hasInputError = true
                }
            } else {
                model.tipEvent.postValue(BaseApplication.instance.getString(R.string.ui_fill_in_the_complete))
                hasInputError = true
            }
            if (!hasInputError) {
                // Agreement is checked only after the inputs pass, so its toast never hides an
                // input error.
                if (register_email_agree.isChecked) {
                    showLoading(getString(R.string.register_account_tip))
                    viewModel.registerAccount(email, password, captcha)
                } else {
                    ToastTools.showToast(this@RegisterActivity,getString(R.string.register_agreement_tip))
                }
            }
        } else if (v == register_email_captcha_btn) {
            if (CheckDoubleClick.isDoubleClick()) {
                return
            }
            val email = register_email_text.text.trim().toString()
            // Only a false return from checkEmailInput lets the code request go out; a true return
            // ends the tap with no loading dialog.
            val checkEmailInput = viewModel.checkEmailInput(email)
            if (!checkEmailInput) {
                showLoading(getString(R.string.register_code))
                // Sends the code with type 1; the outcome arrives through sendCodeResult and the
                // countdown stream.
                viewModel.sendCode(email, 1)
            }
        } else if (v == register_login_text) {
            // Finishing here means Back from the login page does not return to registration.
            ARouter.getInstance().build("/user/login").navigation(this)
            finish()
        } else if (v == register_skip) {
            // Navigates without a context argument, asking the home page to show its main content
            // and closing registration.
            ARouter.getInstance().build("/app/home").withString("action", "to_main").navigation()
            finish()
        } else if (v == term_text) {
            // Opens the policy page for result with request code 100, which onActivityResult reads
            // back.
            ARouter.getInstance().build("/app/policy")
                .withInt("key_theme_type", 2)
                .withBoolean("key_show", true)
                .navigation(this@RegisterActivity,100)
        }
    }


}
