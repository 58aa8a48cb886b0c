package com.dorritro.btmobile.lib.common

import com.blankj.utilcode.util.SPUtils
import com.dorritro.lms.sdk.LMS
import com.dorritro.lms.sdk.encryption.Encryption

/**
 * User information manager
 * Handles user logged in state and user information
 *
 */
class UserInfoManager private constructor() {
    
    companion object {
        @Volatile
        private var instance: UserInfoManager? = null
        
        fun getInstance(): UserInfoManager {
            return instance ?: synchronized(this) {
                instance ?: UserInfoManager().also { instance = it }
            }
        }
    }
    
    /**
     * Check if user is logged in
     */
    fun isLoggedIn(): Boolean {
        // Use LMS SDK to check if user is logged in
        return LMS.getInstance().isLogin()
    }
    
    /**
     * Get user email from the locally stored user info
     */
    fun getEmail(): String {
        return try {
            LMS.getInstance().getLocalUserInfo().email
        } catch (e: Exception) {
            ""
        }
    }
    
    /**
     * Save user information to SharedPreferences
     */
    fun saveUserInfo(
        token: String,
        userId: String,
        username: String,
        password: String,
        nickname: String?,
        headIcon: String?,
        sex: String = "",
        age: String = "",
        birthday: String = "",
        address: String = "",
        phone: String = ""
    ) {
        val nicknameStr = nickname ?: ""
        val headIconStr = headIcon ?: ""
        SPUtils.getInstance().put("user_id", userId, false)
        SPUtils.getInstance().put("username", username, false)
        SPUtils.getInstance().put("password", Encryption.encodeKey(password), false)
        SPUtils.getInstance().put("nickname", nicknameStr, false)
        SPUtils.getInstance().put("head_icon", headIconStr, false)
        SPUtils.getInstance().put("token", token, false)
        SPUtils.getInstance().put("sex", sex, false)
        SPUtils.getInstance().put("age", age, false)
        SPUtils.getInstance().put("birthday", birthday, false)
        SPUtils.getInstance().put("address", address, false)
        SPUtils.getInstance().put("phone", phone, false)
    }
}
