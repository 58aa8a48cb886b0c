/*
 * Fetches the user's info through the base-URL user API service; it takes no arguments, sends no
 * signature and returns whatever getUserInfo returns.
 */
package com.dorritro.module.user.repository

import com.dorritro.btmobile.lib.http.RetrofitConfig
import com.dorritro.btmobile.lib.http.UserApiService

/**
 * 获取用户信息
 */
class GetUserInfoRequest {

    suspend operator fun invoke() = run {
        val service = RetrofitConfig.createUserApiServiceAtBaseUrl(UserApiService::class.java)
        service.getUserInfo()
    }
}
