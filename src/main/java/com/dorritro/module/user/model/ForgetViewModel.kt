/*
 * Runs a password-reset screen. sendCode and forgetPass each call UserRepository inside launchUI
 * and post the response to their own SingleLiveEvent, which the screen reads through the getters.
 * updateTime runs a separate countdown in viewModelScope that does not depend on either request.
 */
package com.dorritro.module.user.model

import android.util.Log
import android.util.Patterns
import androidx.lifecycle.viewModelScope
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.btmobile.lib.utils.AESUtils
import com.dorritro.btmobile.lib.utils.SingleLiveEvent
import com.dorritro.module.user.repository.UserRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ForgetViewModel : BaseViewModel() {
    private val repository = UserRepository()

    private val sendCodeResult = SingleLiveEvent<Resp<Any>>()

    fun getSendCodeResult(): SingleLiveEvent<Resp<Any>> = sendCodeResult

    private val forgetPassResult = SingleLiveEvent<Resp<Any>>()

    fun getForgetPassResult(): SingleLiveEvent<Resp<Any>> = forgetPassResult

    private val countdownSeconds = SingleLiveEvent<Int>()
    fun getCountdownSeconds(): SingleLiveEvent<Int> = countdownSeconds

    fun isValidEmail(email: String) = if (email.contains('@')) {
        Patterns.EMAIL_ADDRESS.matcher(email).matches()
    } else {
        false
    }

    fun forgetPass(username: String, code: String, password: String, rePassword: String) {
        launchUI {
            Log.w("123", "开始更换密码")
            // Both password fields go through AESUtils.encrypt before sending. The code is passed last
            // to the repository, unlike this method's parameter order.
            forgetPassResult.postValue(repository.forgetPass(username, AESUtils.encrypt(password), AESUtils.encrypt(rePassword), code))
        }
    }
    fun sendCode(username: String) {
        launchUI {
            Log.w("123", "开始获取验证码")
            sendCodeResult.postValue(repository.sendCode(username, 4))
        }
    }

    /** Counts down from 60 to 1 once per second, then posts -1. */
    fun updateTime(){
        viewModelScope.launch {
            // Each call starts a new coroutine, so two calls run two countdowns that both write to
            // countdownSeconds.
            var time= 60

            while (time >= 1){
                // The value is set before the delay, so 60 shows at once and 1 is the last count,
                // held for a second before -1. The value is set directly because viewModelScope
                // runs on the main thread.
                countdownSeconds.value=time
                time--
                delay(1000)
            }

            countdownSeconds.value = -1
        }
    }
}
