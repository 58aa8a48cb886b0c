/*
 * Login screen that restores saved credentials, checks the input and starts login through
 * LoginViewModel. initView stores the optional "action" extra in pendingAction, prefills the
 * fields from SPUtils, and registers observers for the login token, user info and third-party
 * login results. onClick routes the register, forgot-password, login and skip controls. On bad
 * input the login button posts a tip to tipEvent instead of calling login. onActivityResult acts
 * only on request 100 with result 200, picking a main route from the screen's physical diagonal.
 */
package com.dorritro.module.user

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.content.res.Resources
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import app.user.callback.LoginInfoObserver
import app.user.callback.LoginTokenObserver
import app.user.callback.ThirdPartyLoginObserver
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.lib.tools.TextLinkToolSecond
import com.dorritro.lms.sdk.encryption.Encryption
import com.dorritro.module.user.model.LoginViewModel

/**
 * 登录
 */
@Route(path = "/user/login")
class LoginActivity : BaseViewModelActivity<LoginViewModel>(),
    View.OnClickListener {

    //来自哪个界面的请求
    var pendingAction: String = ""

    companion object {
        const val UNSET_VALUE = 0
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun getViewModelClass(): Class<LoginViewModel> {
        return LoginViewModel::class.java
    }

    override fun initData() {
    }

    override fun initView() {
        showTitleIcon(R.mipmap.ic_title_logo)

        if (intent.hasExtra("action")) {
            // getStringExtra can still return null, so an empty string is kept instead.
            pendingAction = intent.getStringExtra("action") ?: ""
        }

        menuLay.visibility = View.GONE
        findViewById<View>(R.id.login_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.login_forget_text).setOnClickListener(this)
        findViewById<TextView>(R.id.login_register_text).setOnClickListener(this)
        findViewById<TextView>(R.id.login_skip).setOnClickListener(this)
        // The value defaults to "user" when nothing is stored, so a fresh install takes the
        // restore branch with empty saved values.
        val loginType: String = SPUtils.getInstance().getString("login_type", "user")
        //是否记住密码
        if (TextUtils.equals("user", loginType)) {
            findViewById<CheckBox>(R.id.login_remember).isChecked =
                SPUtils.getInstance().getBoolean("remember_password", false)
            findViewById<EditText>(R.id.login_username_text).setText(
                SPUtils.getInstance().getString("username", "")
            )
            // The password is restored only when remember_password is set. It is read in stored
            // form and passed through Encryption.decodeKey before it is shown.
            if (SPUtils.getInstance().getBoolean("remember_password", false)) {
                findViewById<EditText>(R.id.login_password_text).setText(
                    Encryption.decodeKey(SPUtils.getInstance().getString("password", ""))
                )
            }
        } else {
            // Any login_type other than "user" clears the checkbox and both fields instead of
            // restoring them.
            findViewById<CheckBox>(R.id.login_remember).isChecked = false
            findViewById<EditText>(R.id.login_username_text).setText("")
            findViewById<EditText>(R.id.login_password_text).setText("")
        }

        viewModel.getLoginResult().observe(this, LoginTokenObserver(this))
        viewModel.getUserInfo().observe(this, LoginInfoObserver(this))
        viewModel.thirdLoginResult.observe(this, ThirdPartyLoginObserver(this))

        findViewById<TextView>(R.id.login_title).isFocusable = false
        findViewById<TextView>(R.id.login_title).isFocusableInTouchMode = true
        findViewById<TextView>(R.id.login_register_text).text = TextLinkToolSecond(this)
            .buildLinkText(getString(R.string.login_create_account), getString(R.string.login_or))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request or result code is ignored, and the activity stays open.
        if (requestCode == 100 && resultCode == 200) {
            val width = ScreenUtils.getScreenWidth()
            val height = ScreenUtils.getScreenHeight()
            val dpi = Resources.getSystem().displayMetrics.densityDpi
            //屏幕对角线尺寸(英寸)不小于 7 时进入 /app/main
            val diagonal = Math.sqrt(Math.pow(height.toDouble(), 2.0) + Math.pow(width.toDouble(), 2.0))
            var path = "/app/main/port"
            if (diagonal / dpi >= 7.0) {
                path = "/app/main"
            }

            ARouter.getInstance().build(path).navigation(this)
            finish()
        }
    }

    override fun onClick(v: View?) {

        // Rapid repeat taps are dropped before any control is matched.
        if (CheckDoubleClick.isDoubleClick()) return

        when {
            // Each control is matched by reference against the view found by its id; a view that
            // matches none of the four branches does nothing.
            v === findViewById<TextView>(R.id.login_register_text) -> {
                ARouter.getInstance().build("/user/register").navigation(this)
                // The register route finishes this screen, while the forgot-password route leaves
                // it on the back stack.
                finish()
            }

            v === findViewById<TextView>(R.id.login_forget_text) -> {
                ARouter.getInstance().build("/user/nav/forget").navigation(this)
            }

            v === findViewById<View>(R.id.login_btn) -> {
                if (CheckDoubleClick.isDoubleClick()){
                    return
                }
                val name: String = findViewById<EditText>(R.id.login_username_text).text.trim().toString()
                val pass: String = findViewById<EditText>(R.id.login_password_text).text.trim().toString()
                // cant becomes true only when both checks pass. The when stops at the first
                // failing check, so a bad email hides the empty-password tip.
                var cant = false
                when {
                    // The trimmed name must contain '@' and must fully match
                    // Patterns.EMAIL_ADDRESS.
                    !name.contains('@') || !Patterns.EMAIL_ADDRESS.matcher(name).matches() -> {
                        viewModel.tipEvent.postValue(BaseApplication.getInstance().getString(R.string.login_email_error_tip))
                    }

                    pass.isEmpty() -> {
                        viewModel.tipEvent.postValue(BaseApplication.getInstance().getString(R.string.tip_enter_password))
                    }

                    else -> {
                        cant = true
                    }
                }
                if (cant) {
                    // The loading indicator is shown before the request. The outcome arrives
                    // through the observers registered in initView.
                    showLoading("")
                    viewModel.login(name, pass)
                }
            }

            v === findViewById<TextView>(R.id.login_skip) -> {
                val postcard = ARouter.getInstance().build("/app/home")
                // The "to_main" action is put into the postcard extras before navigating.
                // navigation() here takes no context, unlike the other routes, and the screen then
                // finishes.
                postcard.extras.putString("action", "to_main")
                postcard.navigation()
                finish()
            }
        }
    }

}
