/*
 * Resets a forgotten password: invoke signs the forgetPassword endpoint URL and sends account,
 * code, new password and its confirmation to the user API service, returning that call's result.
 */
package com.dorritro.module.user.repository

import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.bean.request.RequestForgetPassBody
import com.dorritro.btmobile.lib.http.RetrofitConfig
import com.dorritro.btmobile.lib.http.UserApiService
import com.dorritro.btmobile.lib.http.tool.SignTool

class ForgetPassRequest(
        private val account: String,
        private val code: String,
        private val newPassword: String,
        private val confirmPassword: String
) {

    suspend operator fun invoke() = run {
        // With base_host H the signed text is H plus api/v1/user/platUser/forgetPassword; an empty
        // base_host swaps in the default host.
        val noWrapSign = SignTool.sign("${if (SPUtils.getInstance().getString("base_host", "") == "") "https://api.vendor.example/" else SPUtils.getInstance().getString("base_host", "")}${"api/v1/user/platUser/forgetPassword"}")
        // Built with createUserApiService, not the createBaseHostService factory used for feedback
        // and password updates.
        val service = RetrofitConfig.createUserApiService(UserApiService::class.java)
        service.forgetPassword(noWrapSign, RequestForgetPassBody(account, code, newPassword, confirmPassword))
    }
}
