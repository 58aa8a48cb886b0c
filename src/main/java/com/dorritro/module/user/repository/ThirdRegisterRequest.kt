/*
 * Registers an account tied to a third-party identity: invoke passes thirdType, openId, nickname,
 * avatarUrl and email to bindAndRegister without a signature.
 */
package com.dorritro.module.user.repository

import com.dorritro.btmobile.lib.bean.request.RequestThirdRegisterBody
import com.dorritro.btmobile.lib.http.RetrofitConfig
import com.dorritro.btmobile.lib.http.UserApiService

/**
 * 三方注册
 */
class ThirdRegisterRequest(
        private val thirdType: Int,
        private val openId: String,
        private val nickname: String,
        private val avatarUrl: String,
        private val email: String
) {

    suspend operator fun invoke() = run {
        // Uses createUserApiService, the same factory as registration and password reset.
        val service = RetrofitConfig.createUserApiService(UserApiService::class.java)
        service.bindAndRegister(RequestThirdRegisterBody(thirdType, openId, nickname, avatarUrl, email,email))
    }
}
