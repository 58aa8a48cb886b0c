/*
 * Changes an account's password: invoke signs the updatePassword endpoint URL and sends a
 * RequestUpdatePassBody built from account and password through the createBaseHostService user API
 * service.
 */
package com.dorritro.module.user.repository

import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.bean.request.RequestUpdatePassBody
import com.dorritro.btmobile.lib.http.RetrofitConfig
import com.dorritro.btmobile.lib.http.UserApiService
import com.dorritro.btmobile.lib.http.tool.SignTool

/**
 * 更新密码
 */
class UpdatePassRequest(
        private val account: String,
        private val password: String
) {

    suspend operator fun invoke() = run {
        // The signed text is the stored host, or the default host when base_host is empty,
        // followed by the endpoint path.
        val noWrapSign = SignTool.sign("${if (SPUtils.getInstance().getString("base_host", "") == "") "https://api.vendor.example/" else SPUtils.getInstance().getString("base_host", "")}${"api/v1/user/platUser/updatePassword"}")
      val service = RetrofitConfig.createBaseHostService(UserApiService::class.java)
        service.updatePassword(noWrapSign, RequestUpdatePassBody(account, account, password))
    }
}
