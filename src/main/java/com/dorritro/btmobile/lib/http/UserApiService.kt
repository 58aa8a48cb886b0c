/*
 * Declares the Retrofit contract for account and battery-data calls: password login, third-party
 * binding, user profile, verification codes, email registration, password change and reset,
 * feedback, messages, vehicle-to-battery lookup, and report upload, email, query and deletion.
 * Retrofit turns each suspend method into an HTTP request and converts the response body into the
 * declared return type, which is mostly the shared Resp wrapper. Resp<Any> is used where the
 * payload itself is not typed. Three calls use fixed relative paths resolved against the Retrofit
 * base URL. All the others take an @Url argument, so the caller builds the address for each
 * request.
 */
package com.dorritro.btmobile.lib.http

import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.btmobile.lib.bean.request.RequestBatteryDetailBody
import com.dorritro.btmobile.lib.bean.request.RequestFeedbackBody
import com.dorritro.btmobile.lib.bean.request.RequestForgetPassBody
import com.dorritro.btmobile.lib.bean.request.RequestRegisterEmailEntity
import com.dorritro.btmobile.lib.bean.request.RequestReportDeleteBody
import com.dorritro.btmobile.lib.bean.request.RequestReportEmailBody
import com.dorritro.btmobile.lib.bean.request.RequestReportQueryBody
import com.dorritro.btmobile.lib.bean.request.RequestReportUploadBody
import com.dorritro.btmobile.lib.bean.request.RequestSearchBatteryListBody
import com.dorritro.btmobile.lib.bean.request.RequestSendCodeBody
import com.dorritro.btmobile.lib.bean.request.RequestThirdRegisterBody
import com.dorritro.btmobile.lib.bean.request.RequestUpdatePassBody
import com.dorritro.btmobile.lib.bean.request.RequestUpdateUserInfoBody
import com.dorritro.btmobile.lib.bean.response.ResponseBatteryCarBrand
import com.dorritro.btmobile.lib.bean.response.ResponseBatteryCarDetail
import com.dorritro.btmobile.lib.bean.response.ResponseBatteryCarList
import com.dorritro.btmobile.lib.bean.response.ResponseBatteryCarModel
import com.dorritro.btmobile.lib.bean.response.ResponseBatteryCarType
import com.dorritro.btmobile.lib.bean.response.ResponseBatteryCarYear
import com.dorritro.btmobile.lib.bean.response.ResponseLogin
import com.dorritro.btmobile.lib.bean.response.ResponseReportQuery
import com.dorritro.btmobile.lib.bean.response.ResponseReportUpload
import com.dorritro.btmobile.lib.bean.response.ResponseUserInfo
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * When the HTTP status is not 2xx, every method except feedback throws Retrofit's HttpException,
 * so callers must catch it. feedback returns Response<Resp<Any>> instead, which exposes the status
 * code and error body without throwing. login is the only call that returns its bean unwrapped and
 * sends a fixed Basic Authorization header, with grant type, scope, username and password passed
 * as query parameters rather than in a body. The four vehicle lookups (brand, model, year, type)
 * are bodiless GETs, so any filter must already be encoded in the URL. The battery search, detail
 * and report calls POST a body.
 */
interface UserApiService {


    /**登陆请求*/
    @Headers("Authorization: Basic <CLIENT_CREDENTIALS>")//客户端id+客户端密码Basic加密串
    @POST("oauth/token")
    suspend fun login(
        @Query("grant_type") grantType: String,
        @Query("scope") scope: String,
        @Query("username") username: String,
        @Query("password") password: String
    ): ResponseLogin//返回用户信息Bean以及Token等信息

    /**第三方绑定/注册*/
    @POST("api/client/bindAndRegister")
    suspend fun bindAndRegister(
        @Body body: RequestThirdRegisterBody
    ): Resp<Any>

    /**获取用户信息请求*/
    @POST("api/client/getUserInfo")
    suspend fun getUserInfo(): Resp<ResponseUserInfo>//返回用户信息Bean

    /**  发送验证码 */
    @POST
    suspend fun sendCode(
        @Url url: String,
        @Body body: RequestSendCodeBody
    ): Resp<Any>

    /**  邮箱注册 */
    @POST
    suspend fun registerEmail(
        @Url url: String,
        @Body body: RequestRegisterEmailEntity
    ): Resp<Any>

    /**  修改密码 */
    @POST
    suspend fun updatePassword(
        @Url url: String,
        @Body body: RequestUpdatePassBody
    ): Resp<Any>

    /**  忘记密码 */
    @POST
    suspend fun forgetPassword(
        @Url url: String,
        @Body body: RequestForgetPassBody
    ): Resp<Any>

    /** 发送反馈 */
    @POST
    suspend fun feedback(
        @Url url: String,
        @Body body: RequestFeedbackBody
    ): Response<Resp<Any>>

    /** 消息列表 */
    @POST
    suspend fun getMessageList(
        @Url url: String,
        @Body body: com.dorritro.btmobile.lib.bean.request.RequestMessageListBody
    ): Resp<com.dorritro.btmobile.lib.bean.response.ResponseMessageList>

    /** 消息标记已读 */
    @POST
    suspend fun readMessage(
        @Url url: String,
        @Body body: com.dorritro.btmobile.lib.bean.request.RequestMessageReadBody
    ): Resp<Any>

    /** 更新个人信息 */
    @POST
    suspend fun updateUserInfo(
        @Url url: String,
        @Body body: RequestUpdateUserInfoBody
    ): Resp<Any>

    /**
     * 电池车型 品牌
     */
    @GET
    suspend fun getBatteryCarBrands(
        @Url url: String
    ): Resp<ArrayList<ResponseBatteryCarBrand>>

    /**
     * 电池车型 型号
     */
    @GET
    suspend fun getBatteryCarModels(
        @Url url: String
    ): Resp<ArrayList<ResponseBatteryCarModel>>

    /**
     * 电池车型 年款
     */
    @GET
    suspend fun getBatteryCarYears(
        @Url url: String
    ): Resp<ArrayList<ResponseBatteryCarYear>>

    /**
     * 电池车型 车型
     */
    @GET
    suspend fun getBatteryCarTypes(
        @Url url: String
    ): Resp<ArrayList<ResponseBatteryCarType>>

    /**
     * 电池车型 电池列表
     */
    @POST
    suspend fun searchBatteryList(
        @Url url: String,
        @Body body: RequestSearchBatteryListBody
    ): Resp<ArrayList<ResponseBatteryCarList>>

    /**
     * 电池车型 电池详情
     */
    @POST
    suspend fun getBatteryDetail(
        @Url url: String,
        @Body body: RequestBatteryDetailBody
    ): Resp<ResponseBatteryCarDetail>

    /**
     * 报告 上传
     */
    @POST
    suspend fun uploadReport(
        @Url url: String,
        @Body body: RequestReportUploadBody
    ): Resp<ResponseReportUpload>

    /**
     * 报告 发送邮件
     */
    @POST
    suspend fun sendReportEmail(
        @Url url: String,
        @Body body: RequestReportEmailBody
    ): Resp<Any>

    /**
     * 报告 查询
     */
    @POST
    suspend fun queryReport(
        @Url url: String,
        @Body body: RequestReportQueryBody
    ): Resp<ResponseReportQuery>

    /**
     * 报告 删除
     */
    @POST
    suspend fun deleteReport(
        @Url url: String,
        @Body body: RequestReportDeleteBody
    ): Resp<Any>

}
