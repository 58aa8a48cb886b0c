/*
 * Wraps user API calls. Most methods hand a *Request object to request2. feedback goes through
 * requestWithResponse and thirdLogin through requestOAuth. The two message calls build the
 * Retrofit service inline and sign the full URL, formed from host() plus the endpoint path, before
 * sending.
 */
package com.dorritro.module.user.repository

import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.bean.request.RequestMessageListBody
import com.dorritro.btmobile.lib.bean.request.RequestMessageReadBody
import com.dorritro.btmobile.lib.bean.request.RequestUpdateUserInfoBody
import com.dorritro.btmobile.lib.http.BaseRepository
import com.dorritro.btmobile.lib.http.RetrofitConfig
import com.dorritro.btmobile.lib.http.UserApiService
import com.dorritro.btmobile.lib.http.tool.SignTool

/**
 * 用户相关请求：每个方法包装一个 *Request，结果码非 2000 时抛出 HttpErrException
 */
class UserRepository : BaseRepository() {

    suspend fun sendCode(account: String, type: Int) = request2 { SendCodeRequest(account, type)() }

    suspend fun register(email: String, code: String, password: String, confirmPassword: String) =
        request2 { RegisterRequest(email, code, password, confirmPassword)() }

    /**
     * ForgetPassRequest receives code second, ahead of password and confirmPassword, which differs
     * from this method's own parameter order.
     */
    suspend fun forgetPass(account: String, password: String, confirmPassword: String, code: String) =
        request2 { ForgetPassRequest(account, code, password, confirmPassword)() }

    /**
     * A null fileId is passed on unchanged to FeedbackRequest.
     */
    suspend fun feedback(title: String, info: String, fileId: String?) =
        requestWithResponse { FeedbackRequest(title, info, fileId)() }

    suspend fun updateName(body: RequestUpdateUserInfoBody) = request2 { UpdateNameRequest(body)() }

    suspend fun updatePass(password: String, code: String) = request2 { UpdatePassRequest(password, code)() }

    suspend fun thirdRegister(type: Int, openId: String, nickname: String, avatarUrl: String, email: String) =
        request2 { ThirdRegisterRequest(type, openId, nickname, avatarUrl, email)() }

    /**
     * Unlike the other calls, this one goes through requestOAuth.
     */
    suspend fun thirdLogin(username: String, password: String) = requestOAuth { ThirdLoginRequest(username, password)() }

    suspend fun getUserInfo() = request2 { GetUserInfoRequest()() }

    /** 消息列表（分页） */
    suspend fun getMessageList(current: Int, size: Int) = request2 {
        // The signed string includes the host, so changing base_host changes the signature too.
        RetrofitConfig.createBaseHostService(UserApiService::class.java)
            .getMessageList(SignTool.sign(host() + "api/v1/user/msgLog/list"), RequestMessageListBody(current, size))
    }

    /** 标记消息已读 */
    suspend fun readMessage(msgLogNum: String) = request2 {
        // A single msgLogNum is wrapped in a one-item list for the request body.
        RetrofitConfig.createBaseHostService(UserApiService::class.java)
            .readMessage(SignTool.sign(host() + "api/v1/user/msgLog/read"), RequestMessageReadBody(listOf(msgLogNum)))
    }

    /**
     * Reads base_host from the default SPUtils store on every call; a missing or empty value falls
     * back to the built-in address.
     */
    private fun host() = SPUtils.getInstance().getString("base_host", "").ifEmpty { "https://api.vendor.example/" }
}
