/*
 * Registers an account by email: invoke signs the register endpoint URL and passes account,
 * password, verifyCode and nickname to registerEmail through the user API service, returning that
 * call's result.
 */
package com.dorritro.module.user.repository

import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.bean.request.RequestRegisterEmailEntity
import com.dorritro.btmobile.lib.http.RetrofitConfig
import com.dorritro.btmobile.lib.http.UserApiService
import com.dorritro.btmobile.lib.http.tool.SignTool

/**
 * 注册
 */
class RegisterRequest(
        private val account: String,
        private val password: String,
        private val verifyCode: String,
        private val nickname: String
) {

    suspend operator fun invoke() = run {
        // The host part is base_host when it is set and the default host when it is empty, so with
        // base_host H the signature covers H plus api/v1/user/platUser/register.
        val noWrapSign = SignTool.sign("${if (SPUtils.getInstance().getString("base_host", "") == "") "https://api.vendor.example/" else SPUtils.getInstance().getString("base_host", "")}${"api/v1/user/platUser/register"}")
        val service = RetrofitConfig.createUserApiService(UserApiService::class.java)
        // Arguments must keep RequestRegisterEmailEntity's order: account, password, verifyCode,
        // nickname.
        service.registerEmail(noWrapSign, RequestRegisterEmailEntity(account, password, verifyCode, nickname))
    }
}
