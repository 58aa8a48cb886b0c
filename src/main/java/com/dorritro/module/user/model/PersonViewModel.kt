/*
 * Handles profile edits. The validate methods post a localized tip to tipEvent and return false on
 * bad input. The update methods call UserRepository inside launchUI and post each response to its
 * own SingleLiveEvent for observers. The update methods do not validate their input themselves.
 */
package com.dorritro.module.user.model

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.btmobile.lib.bean.request.RequestUpdateUserInfoBody
import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.btmobile.lib.utils.AESUtils
import com.dorritro.btmobile.lib.utils.SingleLiveEvent
import com.dorritro.module.user.R
import com.dorritro.module.user.repository.UserRepository
import kotlinx.coroutines.launch

class PersonViewModel : BaseViewModel() {

    val repository = UserRepository()

    val updateNameResult = SingleLiveEvent<Resp<Any>>()
    val updatePassResult = SingleLiveEvent<Resp<Any>>()
    val updateNamePassResult = SingleLiveEvent<Resp<Any>>()


    fun validateName(name: String): Boolean {
        if (name.isEmpty()) {
            tipEvent.postValue(BaseApplication.getInstance().getString(R.string.ui_please_input_your_name))
            return false
        }
        return true
    }

    fun validatePassword(password: String): Boolean {
        // Accepts lengths 8 through 30, because until excludes 31: a 30-character password passes,
        // while 7 or 31 characters fail.
        if (password.length !in 8 until 31) {
            tipEvent.postValue(BaseApplication.getInstance().getString(R.string.lms_login_password_error_tip))
            return false
        }
        return true
    }


    fun updateName(name: String) {
        launchUI {
            val updateUserInfoBody = RequestUpdateUserInfoBody(userName = name)
            val result = repository.updateName(
                updateUserInfoBody
            )
            updateNameResult.postValue(result)
        }
    }

    fun updatePass(
        oldPass: String,
        pass: String,

    ) {
        launchUI {
            // Only the old password is AES-encrypted here; the new one is passed to the repository
            // as entered.
            val result = repository.updatePass(
                 AESUtils.encrypt(oldPass), pass
            )
            updatePassResult.postValue(result)
        }
    }

    fun updateNamePass(
        name: String,
        oldPass: String,
        pass: String) {
        launchUI {
            val updateUserInfoBody = RequestUpdateUserInfoBody(userName = name)
            // The name request returns before the password request starts, since both run in turn
            // in this one block; the password response is what gets posted.
            val result1 = repository.updateName(updateUserInfoBody)
            Log.w("123","更新用户名完成")
            val result0 = repository.updatePass(
                AESUtils.encrypt(oldPass), pass
            )
            Log.w("123","更新密码完成")
            updateNamePassResult.postValue(result0)
        }
    }
}
