/*
 * Updates user info with a RequestUpdateUserInfoBody that the caller builds: invoke signs the
 * updateNew endpoint URL and sends the body unchanged through the base-URL user API service.
 */
package com.dorritro.module.user.repository

import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.bean.request.RequestUpdateUserInfoBody
import com.dorritro.btmobile.lib.http.RetrofitConfig
import com.dorritro.btmobile.lib.http.UserApiService
import com.dorritro.btmobile.lib.http.tool.SignTool

/**
 * 更新名称
 */
class UpdateNameRequest(
        private val updateBody: RequestUpdateUserInfoBody
) {

    suspend operator fun invoke() = run {
        // The signature covers base_host, or the default host when it is empty, plus
        // api/v1/user/platUser/updateNew.
        val noWrapSign = SignTool.sign("${if (SPUtils.getInstance().getString("base_host", "") == "") "https://api.vendor.example/" else SPUtils.getInstance().getString("base_host", "")}${"api/v1/user/platUser/updateNew"}")
        val service = RetrofitConfig.createUserApiServiceAtBaseUrl(UserApiService::class.java)
        service.updateUserInfo(noWrapSign, updateBody)
    }
}
