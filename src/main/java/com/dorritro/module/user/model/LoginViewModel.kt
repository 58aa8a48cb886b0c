/*
 * Starts login and user-info requests on the LMS SDK from viewModelScope, passing this view model
 * into LoginCallback and UserLoginCallback. loginResult and userInfo are exposed through getters,
 * and thirdLoginResult is exposed directly. login stores username before the SDK call, so the
 * field already holds it when the request starts.
 */
package com.dorritro.module.user.model

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.bean.response.ResponseLogin
import com.dorritro.btmobile.lib.bean.viewmodel.ThirdBean
import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.btmobile.lib.utils.SingleLiveEvent
import com.dorritro.lms.sdk.LMS
import com.dorritro.lms.sdk.bean.PersonInfoBean
import kotlinx.coroutines.launch
import user.net.callback.LoginCallback
import user.net.callback.UserLoginCallback

class LoginViewModel : BaseViewModel() {

    private val loginResult = SingleLiveEvent<ResponseLogin>()
    private val userInfo = SingleLiveEvent<PersonInfoBean>()
    val thirdLoginResult = SingleLiveEvent<ThirdBean>()
    var username: String = ""

    fun getLoginResult(): SingleLiveEvent<ResponseLogin> = loginResult

    fun getUserInfo(): SingleLiveEvent<PersonInfoBean> = userInfo

    fun getInfo(password: String) {
        viewModelScope.launch {
            // An empty password marks a third-party login
            if (TextUtils.equals("",password)) {
                // login_type is written to SPUtils before getUserInfo is called, so the stored
                // type is in place when the request starts.
                SPUtils.getInstance().put("login_type", "third")
            } else {
                SPUtils.getInstance().put("login_type", "user")
            }
            // The password also goes to UserLoginCallback, so an empty string reaches the callback
            // as well.
            LMS.getInstance().getUserInfo(UserLoginCallback(this@LoginViewModel, password))
        }
    }

    fun login(username: String, password: String) {
        viewModelScope.launch {
            this@LoginViewModel.username = username
            LMS.getInstance().login(username, password, LoginCallback(this@LoginViewModel))
        }
    }


}
