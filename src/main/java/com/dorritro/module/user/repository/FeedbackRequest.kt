/*
 * Posts a feedback entry: invoke signs the endpoint URL, creates the user API service with
 * createBaseHostService and sends content, contact and the optional type along with that
 * signature, returning the call's result.
 */
package com.dorritro.module.user.repository

import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.bean.request.RequestFeedbackBody
import com.dorritro.btmobile.lib.http.RetrofitConfig
import com.dorritro.btmobile.lib.http.UserApiService
import com.dorritro.btmobile.lib.http.tool.SignTool

/**
 * 反馈问题
 */
class FeedbackRequest(
        private val content: String,
        private val contact: String,
        private val type: String?
) {

    suspend operator fun invoke() = run {
        // An empty base_host falls back to the default host, so with base_host H the signed text
        // is H followed by api/v1/user/feedBack/askQuestion.
        val noWrapSign = SignTool.sign("${if (SPUtils.getInstance().getString("base_host", "") == "") "https://api.vendor.example/" else SPUtils.getInstance().getString("base_host", "")}${"api/v1/user/feedBack/askQuestion"}")
        val service = RetrofitConfig.createBaseHostService(UserApiService::class.java)
        service.feedback(noWrapSign, RequestFeedbackBody(content, contact, type))
    }
}
