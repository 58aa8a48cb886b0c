/*
 * Validates a password change form and hands the new password and captcha back to the caller as an
 * activity result instead of submitting them itself. The captcha button asks RegisterViewModel to
 * send a code to the logged-in user's email, and UpdatePasswordEmailSentObserver handles the
 * response. The confirm button runs its checks in a fixed order and stops at the first failure
 * with an error message. When every check passes, it sets result code 200 with the extras "pass"
 * and "code" and finishes.
 */
package com.dorritro.module.user

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import app.user.callback.UpdatePasswordEmailSentObserver
import app.util.getContent
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.lms.sdk.LMS
import com.dorritro.lms.sdk.encryption.Encryption
import com.dorritro.module.user.R
import com.dorritro.module.user.model.RegisterViewModel
import kotlinx.android.synthetic.main.activity_update_password.*

/**
 * 用户密修改密码页面
 */
class UpdatePasswordActivity : BaseViewModelActivity<RegisterViewModel>(), View.OnClickListener {

    companion object {
        const val defaultResult = Activity.RESULT_CANCELED
    }

    override fun getLayoutId(): Int = R.layout.activity_update_password

    override fun initView() {
        setTitleRes(R.string.person_change_password)
        menuLay.visibility = View.GONE
        update_password_btn.setOnClickListener(this)
        update_captcha_btn.setOnClickListener(this)
        viewModel.sendCodeResult.observe(this, UpdatePasswordEmailSentObserver(this))

        update_captcha_text.setEnabled(false)
    }

    override fun initData() {
    }

    override fun onClick(v: View) {
        // The double-click guard runs before the when block, so it covers both buttons.
        if (CheckDoubleClick.isDoubleClick()) {
            return
        }
        when (v) {
            update_password_btn -> { //确认修改
                val password = update_old_password_text.text.getContent
                val new_password = update_new_password_text.text.getContent
                val confirm_password = update_confirm_password_text.text.getContent
                val captcha = update_captcha_text.text.getContent //验证码
                // The captcha is not part of this emptiness check; it is tested by length further
                // down.
                if (TextUtils.isEmpty(password) ||
                    TextUtils.isEmpty(new_password) ||
                    TextUtils.isEmpty(confirm_password) ) {
                    showErrorMsgFromRes(R.string.ui_fill_in_the_complete)
                    return
                }
                // The typed old password must match the value stored under "password" in SPUtils
                // after Encryption.decodeKey has been applied to it.
                val pwd = Encryption.decodeKey(SPUtils.getInstance().getString("password", ""))
                if(!TextUtils.equals(password, pwd)){
                    showErrorMsgFromRes(R.string.tip_change_password_error)
                    return
                }
                // The length must be 8 to 30 inclusive: 7 characters fails, 8 and 30 pass, 31
                // fails.
                if (new_password.length !in 8..30) {
                    showErrorMsgFromRes(R.string.lms_login_password_error_tip)
                    return
                }
                if (!TextUtils.equals(new_password, confirm_password)) {
                    showErrorMsgFromRes(R.string.tip_password_inconsistency)
                    return
                }
                // A new password identical to the old one is rejected even after all earlier
                // checks pass.
                if ( TextUtils.equals(new_password, password) ) {
                    showErrorMsgFromRes(R.string.ui_same_as_old_noes)
                    return
                }
                // Exactly four characters are required, matching the rule in
                // ThirdRegisterActivity.
                if ( captcha.length != 4 ) {
                    showErrorMsgFromRes(R.string.register_code_empty)
                    return
                }
                val intent = Intent()
                intent.putExtra("pass",new_password)
                intent.putExtra("code",captcha)
                // Nothing is sent to the server here; the caller must read result 200 and its
                // "pass" and "code" extras to perform the change.
                setResult(200,intent)
                finish()
            }
            update_captcha_btn ->{
                // A code is requested only while logged in, using the stored user email and type
                // 2. Otherwise the 401 message is shown through showTokenTip and no request is
                // made.
                if (LMS.getInstance().isLogin) {
                    showLoading("")
                    viewModel.sendCode(UserInfoManager.getInstance().getEmail(),2)
                }else{
                    val errStrRes: String = getString(R.string.http_code401)
                    showTokenTip(errStrRes)
                    return
                }
            }
        }
    }

    override fun getViewModelClass(): Class<RegisterViewModel> = RegisterViewModel::class.java

}
