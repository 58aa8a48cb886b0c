/*
 * Completes login when user info arrives. It hides loading and saves the remember-password
 * checkbox state. It routes to the home screen only when login began from logout or home, then
 * closes the login screen.
 */
package app.user.callback

import android.text.TextUtils
import android.util.Log
import android.widget.CheckBox

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.dorritro.lms.sdk.bean.PersonInfoBean
import com.dorritro.module.user.LoginActivity
import com.dorritro.module.user.R

class LoginInfoObserver(val activity: LoginActivity) : Observer<Any> {

    override fun onChanged(t: Any?) {
        val result = t as PersonInfoBean
        Log.w("123", "用户信息: ${result}")
        activity.hideLoading()
        // 记住密码
        val isRe = activity.findViewById<CheckBox>(R.id.login_remember).isChecked
        SPUtils.getInstance().put("remember_password", isRe)

        // TextUtils.equals treats a null pendingAction as unequal, so a missing or other action
        // skips the home route and only finishes.
        if (TextUtils.equals(activity.pendingAction, "logout") ||
            TextUtils.equals(activity.pendingAction, "home_login")) {
            ARouter.getInstance().build("/app/home")
                .withString("action", "to_main")
                .navigation()
        }

        activity.finish()
    }
}
