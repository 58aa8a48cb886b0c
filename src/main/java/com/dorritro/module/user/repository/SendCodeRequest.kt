/*
 * Asks the server to send a verification code: invoke signs the verificationCode endpoint URL and
 * passes account and codeType to sendCode, returning that call's result.
 */
package com.dorritro.module.user.repository

import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.bean.request.RequestSendCodeBody
import com.dorritro.btmobile.lib.http.RetrofitConfig
import com.dorritro.btmobile.lib.http.UserApiService
import com.dorritro.btmobile.lib.http.tool.SignTool

/**
 * 发送验证码
 */
class SendCodeRequest(
        private val account: String,
        private val codeType: Int
) {

    suspend operator fun invoke() = run {
        // The same host choice as the other signed requests here, the stored base_host or the
        // default host when it is empty, prefixes the endpoint path before signing.
        val noWrapSign = SignTool.sign("${if (SPUtils.getInstance().getString("base_host", "") == "") "https://api.vendor.example/" else SPUtils.getInstance().getString("base_host", "")}${"api/v1/user/platUser/verificationCode"}")
        val service = RetrofitConfig.createUserApiService(UserApiService::class.java)
        service.sendCode(noWrapSign, RequestSendCodeBody(account, codeType))
    }
}
