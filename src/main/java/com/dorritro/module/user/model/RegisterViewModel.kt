/*
 * Backs a registration screen by running validation and user repository calls inside launchUI and
 * reporting outcomes through SingleLiveEvent fields for the screen to observe. Email checks post a
 * tip when input fails, a timer posts a countdown, and registration saves preferences around the
 * request. Third-party registration chains register, login, token storage and a user info fetch in
 * sequence.
 */
package com.dorritro.module.user.model

import android.util.Log
import android.util.Patterns
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.btmobile.lib.bean.response.ResponseUserInfo
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.btmobile.lib.utils.AESUtils
import com.dorritro.btmobile.lib.utils.SingleLiveEvent
import com.dorritro.lms.sdk.LMS
import com.dorritro.module.user.R
import com.dorritro.module.user.repository.UserRepository
import kotlinx.coroutines.delay

class RegisterViewModel : BaseViewModel() {
    val repository = UserRepository()
    val sendCodeResult = SingleLiveEvent<Resp<Any>>()
    val registerResult = SingleLiveEvent<Resp<Any>>()
    val userInfoResult = SingleLiveEvent<Resp<ResponseUserInfo>>()
    val countdown = SingleLiveEvent<Int>()

    /**
     * Returns true (and posts an error tip) when the email is invalid.
     */
    fun checkEmailInput(email: String): Boolean {
        return if (!isEmailValid(email)) {
            tipEvent.postValue(BaseApplication.getInstance().getString(R.string.login_email_error_tip))
            true
        } else {
            false
        }
    }

    fun isEmailValid(email: String): Boolean {
        // Input without '@' returns false without running the platform email pattern.
        return if (email.contains('@')) {
            Patterns.EMAIL_ADDRESS.matcher(email).matches()
        } else {
            false
        }
    }

    fun sendCode(email: String, type: Int) {
        launchUI {
            Log.w("123", "开始获取验证码")
            sendCodeResult.postValue(repository.sendCode(email, type))
        }
    }

    fun updateTime() {
        launchUI {
            // Post-decrement posts 60 down to 1, one second apart, then -1 marks the end; for
            // example, the first post is 60 and leaves time at 59.
            var time = 60
            while (time > 0) {
                countdown.postValue(time--)
                delay(1000)
            }
            countdown.postValue(-1)
        }
    }

    fun registerAccount(email: String, password: String, code: String) {
        launchUI {
            Log.w("123", "开始注册")
            // The same encrypted value is passed for both password arguments of register.
            val encryptedPassword = AESUtils.encrypt(password)
            // The username is saved before the request, so it is stored whether or not
            // registration succeeds.
            SPUtils.getInstance().put("username", email)
            registerResult.postValue(
                repository.register(
                    email,
                    code,
                    encryptedPassword,
                    encryptedPassword
                )
            )
            SPUtils.getInstance().put("remember_password", false)
        }
    }

    fun thirdRegisterEmail(
        openId: String,
        email: String,
        password: String,
        code: String,
        type: Int
    ) {
        launchUI {
            Log.w("123", "开始第三方注册")
            // The registration result is not checked; login follows with the given email and
            // password.
            repository.thirdRegister(type, openId, "", "", email)
            val loginBean = repository.thirdLogin(email, password)
            Log.w("123", "第三方登录口令:<hidden>")
            // Token and login type are saved before the user info request runs.
            SPUtils.getInstance().put("token", loginBean.access_token)
            delay(100)
            SPUtils.getInstance().put("login_type", "third")
            val resp: Resp<ResponseUserInfo> = repository.getUserInfo()
            // When data is null nothing is saved, but resp is still posted below.
            resp.data?.let { data ->
                UserInfoManager.getInstance().saveUserInfo(
                    LMS.getInstance().token,
                    data.id.toString(),
                    data.email,
                    "",
                    data.name,
                    data.faceUrl,
                )
            }
            userInfoResult.postValue(resp)
        }
    }
}
