/*
 * Password reset screen by email: the user enters an address, requests a code, then submits the
 * code and a new password. Clicks on the captcha and submit buttons are checked here and passed to
 * ForgetViewModel through sendCode or forgetPass. Results come back as LiveData for the send
 * result, the reset result and the countdown seconds, each handled by an observer built with this
 * fragment. initViews must run before any click, because it registers both the click listeners and
 * those observers.
 */
package com.dorritro.module.user.fragment

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import app.util.AppUtils
import user.listener.CaptchaCountdownObserver
import user.listener.ForgetEmailResultObserver
import user.listener.ForgetEmailSendObserver
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.ktbase.BaseViewModelFragment
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.ui.widget.MarqueeButton
import com.dorritro.module.user.R
import com.dorritro.module.user.model.ForgetViewModel

/**
 * 忘记密码界面（邮箱）
 */
class ForgetEmailFragment : BaseViewModelFragment<ForgetViewModel>(), View.OnClickListener {

    override fun onShow() {
    }

    override fun getViewModelClass(): Class<ForgetViewModel> {
        return ForgetViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_forget_email
    }

    override fun initViews() {

        showTitleIcon(R.mipmap.ic_title_logo)
        toolbarMenuLayout.visibility = View.GONE

        // Order matters: setting isFocusableInTouchMode to true on the next line makes the view
        // focusable again, so after both lines the title can take focus in touch mode.
        requireView().findViewById<TextView>(R.id.forget_email_title).isFocusable = false
        requireView().findViewById<TextView>(R.id.forget_email_title).isFocusableInTouchMode = true

        toolbarListener = object : ToolbarListener {
            override fun onClick() {
                // Toolbar back: when `navigateUp()` on the nav controller returns false, the hosting
                // activity is closed instead.
                if (!NavHostFragment.findNavController(this@ForgetEmailFragment).navigateUp()) {
                    requireActivity().finish()
                }
            }
        }

        requireView().findViewById<EditText>(R.id.forget_email_text).setOnClickListener(this)
        requireView().findViewById<MarqueeButton>(R.id.forget_email_captcha_btn).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.forget_email_btn).setOnClickListener(this)

        // The fragment is passed as the lifecycle owner, so each observer gets updates only while
        // the fragment is at least started and is removed when it is destroyed.
        viewModel.getSendCodeResult().observe(this, ForgetEmailSendObserver(this))
        viewModel.getForgetPassResult().observe(this, ForgetEmailResultObserver(this))
        viewModel.getCountdownSeconds().observe(this, CaptchaCountdownObserver(this))

    }

    override fun onClick(view: View?) {
        // A tap that CheckDoubleClick flags as repeated is ignored before any view is compared.
        if (CheckDoubleClick.isDoubleClick()) {
            return
        }
        // Views are matched by identity against fresh lookups of the layout ids. The email text
        // field also uses this listener but matches neither branch, so tapping it does nothing
        // here.
        if (view == requireView().findViewById<MarqueeButton>(R.id.forget_email_captcha_btn)) {
            if (CheckDoubleClick.isDoubleClick()) {
                return
            }
            showLoading(getString(R.string.register_code))
            val email = AppUtils.getEditableContent(requireView().findViewById<EditText>(R.id.forget_email_text), "forget_email_text.text")
            // An invalid address posts the email tip and returns, so sendCode only receives
            // addresses that isValidEmail accepts.
            if (!viewModel.isValidEmail(email)) {
                viewModel.tipEvent.postValue(BaseApplication.getInstance().getString(R.string.login_email_error_tip))
                return
            }
            viewModel.sendCode(email)
        }
        else if (view == requireView().findViewById<Button>(R.id.forget_email_btn)) {
            if (CheckDoubleClick.isDoubleClick()) {
                return
            }
            showLoading(getString(R.string.forget_update_password))
            val email = AppUtils.getEditableContent(requireView().findViewById<EditText>(R.id.forget_email_text), "forget_email_text.text")
            val captcha = AppUtils.getEditableContent(requireView().findViewById<EditText>(R.id.forget_email_captcha_text), "forget_email_captcha_text.text")
            val password = AppUtils.getEditableContent(requireView().findViewById<EditText>(R.id.forget_email_password_text), "forget_email_password_text.text")
            val confirmPassword = AppUtils.getEditableContent(requireView().findViewById<EditText>(R.id.forget_email_confirm_password_text), "forget_email_confirm_password_text.text")
            if (!viewModel.isValidEmail(email)) {
                viewModel.tipEvent.postValue(BaseApplication.getInstance().getString(R.string.login_email_error_tip))
                return
            }
            // Accepts 8 to 30 characters. A length of 8 or 30 passes; a length of 7 or 31 posts
            // the password tip and returns.
            if (password.length < 8 || password.length >= 31) {
                viewModel.tipEvent.postValue(BaseApplication.getInstance().getString(R.string.lms_login_password_error_tip))
                return
            }
            // The email and password have been checked above, while captcha and confirmPassword go
            // to forgetPass as entered.
            viewModel.forgetPass(email, captcha, password, confirmPassword)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun clearViews() {
    }

    companion object {
        const val defaultValue = 0
    }

}
