/*
 * Sends the SDK's GET and POST requests through xUtils and hands each reply to an
 * IResponseCallback. Before a request goes out, it gets common headers and signature query
 * parameters, and it is logged with Authorization and password values masked. Every public
 * get/post overload ends in a seven-argument form. When Config.AUTO_LOGIN is on and the endpoint
 * needs login, that form first calls hasExpired, which keeps the stored token or renews it with a
 * synchronous login, and only then calls getRequest or postRequest. Replies go through
 * parseResponseJson, which updates the shared serverTime, timeInterval and lastElapsedRealtime
 * fields from the server clock, shows a one-time clock-skew dialog, logs the user out on code 401
 * and re-serializes the reply before delivery.
 */
package com.dorritro.lms.sdk.network

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.serializer.SerializerFeature
import com.alibaba.fastjson.util.TypeUtils
import com.dorritro.lms.sdk.Config
import com.dorritro.lms.sdk.LMS
import com.dorritro.lms.sdk.R
import com.dorritro.lms.sdk.UrlConstant
import com.dorritro.lms.sdk.bean.LoginDoiInfo
import com.dorritro.lms.sdk.bean.LoginInfo
import com.dorritro.lms.sdk.encryption.Encryption
import com.dorritro.lms.sdk.utils.AesHelper
import com.dorritro.lms.sdk.utils.DateUtils
import com.dorritro.lms.sdk.utils.LanguageUtil
import com.dorritro.lms.sdk.utils.ParamsUtil
import com.dorritro.lms.sdk.utils.SystemUtil
import com.dorritro.lms.sdk.utils.TLog
import com.dorritro.lms.sdk.utils.UMEventUtils
import com.dorritro.lms.sdk.weiget.LmsClassicDialog
import org.xutils.common.Callback
import org.xutils.common.util.KeyValue
import org.xutils.ex.HttpException
import org.xutils.http.RequestParams
import org.xutils.x
import java.net.SocketTimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * The constructor is private, so the one instance is reached through instant, and the time fields
 * below are shared by every request made through it.
 */
class HttpProxy private constructor() {

    companion object {
        /**
         * Kotlin's lazy uses synchronized initialization by default, so concurrent first accesses
         * still create a single HttpProxy.
         */
        val instant: HttpProxy by lazy { HttpProxy() }
    }

    /**
     * Set to SystemClock.elapsedRealtime() each time a parsed reply carries a numeric serverTime.
     */
    var lastElapsedRealtime:Long = 0

    /**
     * 服务器时间和本地时间间隔
     */
    var timeInterval = 0L

    /**
     * Becomes true once the skew dialog has been shown, so validateTime returns early afterwards;
     * nothing in this class sets it back to false.
     */
    var mIsCheckTime: Boolean = false

    /**
     * 服务器时间
     */
    var serverTime: String = ""

    /**
     * Returns null without sending when callback is null. Otherwise it sets the uri on the given
     * params, or on a new RequestParams, adds headers and then the signature, logs the request and
     * starts an asynchronous GET whose Cancelable is returned.
     */
    private fun getRequest(
        url: String,
        useToken: Boolean,
        isAddHeader: Boolean,
        isSign: Boolean,
        asJsonContent: Boolean,
        params: RequestParams?,
        callback: IResponseCallback?
    ): Callback.Cancelable? {
        if (callback == null) return null

        val lParams = params ?: RequestParams()
        // The caller's RequestParams object is modified in place, so its uri and headers change as
        // a side effect of the call.
        lParams.uri = url
        if (isAddHeader) {
            addCommonHeaderParams(lParams, useToken)
        }

        if (isSign) {
            ParamsUtil.addCommonSignQueryParams(lParams)
        }

        lParams.isAsJsonContent = asJsonContent

        //打印请求
        logRequestParams(lParams, "get请求")

        // Every successful HTTP reply body, whatever its status code inside the JSON, is passed to
        // parseResponseJson together with the original url.
        return x.http().get(lParams, object : Callback.CommonCallback<String> {
            override fun onSuccess(result: String) {

                parseResponseJson(url, result, callback)
            }

            override fun onCancelled(cex: Callback.CancelledException?) {
            }

            // The failure code is chosen from the exception type. An HttpException gives its HTTP
            // status, for example 404 gives "Code:404  Msg:...". A SocketTimeoutException gives
            // 100001, and anything else gives -1000. Both onFail overloads are invoked, so a
            // callback that handles both is notified twice for one failure.
            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                ex.printStackTrace()
                val code = when (ex) {
                    is HttpException -> ex.code
                    is SocketTimeoutException -> 100001
                    else -> -1000
                }
                callback.onFail(Exception("Code:$code  Msg:${ex.message}"))
                callback.onFail(ex.message, code.toString())
                TLog.i("bcf", "║ $code <-- $url")
                TLog.i("bcf", "║ " + "msg:" + ex.message)
                TLog.i("bcf", "║ \n\n\n")
            }

            override fun onFinished() {
            }
        })
    }

    /**
     * Prints the uri, then each header with an Authorization value (matched case-insensitively)
     * shown as ***, then bodyContent whole when it is non-empty, then body and query key/value
     * pairs passed through maskParamValue.
     */
    private fun logRequestParams(params: RequestParams?, msg: String) {
        if (params == null) return
        TLog.i("bcf", "║-->  $msg ${params.uri}")
        TLog.i("bcf", "║ " + "request params:")
        TLog.i("bcf", "║ " + "header:")
        for (header in params.headers) {
            //不打印token
            val headerValue = if ("Authorization".equals(header.key, true)) "***" else header.value
            TLog.i("bcf", "║   " + header.key + " -> " + headerValue)
        }
        TLog.i("bcf", "║ " + "body params:")
        val bodyParams: MutableList<KeyValue?> = params.bodyParams
        if (!TextUtils.isEmpty(params.bodyContent)) {
            TLog.i("bcf", "║   " + params.bodyContent)
        }
        for (param in bodyParams) {
            TLog.i("bcf", "║   " + param?.key + " -> " + maskParamValue(param?.key, param?.value))
        }
        TLog.i("bcf", "║ " + "query params:")
        for (param in params.queryStringParams) {
            TLog.i("bcf", "║   " + param?.key + " -> " + maskParamValue(param?.key, param?.value))
        }
    }

    //不打印密码
    private fun maskParamValue(key: String?, value: Any?): Any? {
        // The key comparison ignores case, so "Password" or "PASSWORD" is masked too; any other
        // key, including null, returns the value unchanged.
        return if ("password".equals(key, true)) "***" else value
    }

    private fun logResponse(url: String, response: String) {
        // The status is printed as a fixed "200" because this is only called from the success path
        // of a request.
        TLog.i("bcf", "║ " + "200" + " <-- " + url)
        TLog.i("bcf", "║ response :$response")
        TLog.i("bcf", "║ " + "\n\n\n")
    }


    /**
     * 解析返回的json数据
     */
    private fun parseResponseJson(url: String, response: String, callback: IResponseCallback?) {
        // Checks the skew recorded from an earlier reply before this reply's serverTime is read;
        // the check is repeated below once timeInterval is updated.
        validateTime()
        logResponse(url, response)
        try {
            // A null or empty body fails with code -1000 and never reaches the login-url or JSON
            // handling below.
            if (TextUtils.isEmpty(response)) {
                callback?.onFail(Exception("Code:-1000 Msg:response is null!"))
                return
            }
            //登录接口和刷新token接口直接返回原始数据
            if (UrlConstant.URL_LOGIN == url || UrlConstant.URL_REFRESH_TOKEN == url) {
                callback?.onResponse(response)
                return
            }
            // Malformed JSON throws JSONException here, which the catch below turns into a -1000
            // failure.
            val jsonObject = JSON.parseObject(response)
            // 服务器时间（毫秒）与本地时间的间隔
            (jsonObject["serverTime"] as? Number)?.toLong()?.let {
                serverTime = it.toString()
                timeInterval = Math.abs(it - System.currentTimeMillis())
                lastElapsedRealtime = android.os.SystemClock.elapsedRealtime()
                validateTime()
            }
            // Without a code key the reply fails with -1000 before any bean is built.
            if (!jsonObject.containsKey("code")) {
                callback?.onFail(Exception("Code:-1000 code not found"))
                return
            }

            // castToInt accepts either the number 401 or the string "401". In that case the body
            // is discarded, an empty bean with code 401 is built, the user is logged out, and the
            // bean is still delivered through onResponse below.
            val responseBean: ResponseBean<Any> = if (401 == TypeUtils.castToInt(jsonObject["code"])) {
                //token无效，不处理数据
                ResponseBean<Any>().apply {
                    this.code = 401
                    //退出登录
                    LMS.getInstance().logout()
                }
            } else {
               JSON.parseObject(response, ResponseBean::class.java) as ResponseBean<Any>
            }

            // Null msg and data are replaced with "" so they serialize as empty strings; other
            // null fields still appear as null because of WriteMapNullValue.
            if (responseBean.msg == null) {
                responseBean.msg = ""
            }
            if (responseBean.data == null) {
                responseBean.data = ""
            }
            // Stamps the most recent known server time, which may come from an earlier reply if
            // this one had no serverTime.
            responseBean.serverTime = serverTime

            //属性值为NULL也会生成键值对
            callback?.onResponse(JSON.toJSONString(responseBean, SerializerFeature.WriteMapNullValue))
            if (responseBean.code != 2000 ) {
                val map: MutableMap<String, String> = HashMap()
                if(url.startsWith("http://")){
                    map["URL"] = url.replace("http://","")
                }else{
                    map["URL"] = url.replace("https://","")
                }

                //页面各种加载失败时上报
                UMEventUtils.onEventObject(
                    LMS.mContext,
                    "Event_LoadingFail",
                    map
                )
            }

        } catch (e: JSONException) {
            // Only JSONException is handled here; any other exception, including one thrown inside
            // the callback, leaves this method.
            e.printStackTrace()
            callback?.onFail(Exception("Code:-1000 Msg:${e.message}"))
        }


    }

    /**
     * Same flow as getRequest, except that the signature query parameters are added before the
     * common headers and the request is sent as a POST.
     */
    private fun postRequest(
        url: String,
        useToken: Boolean,
        isAddHeader: Boolean,
        isSign: Boolean,
        asJsonContent: Boolean,
        params: RequestParams?,
        callback: IResponseCallback?
    ): Callback.Cancelable? {
        if (callback == null) return null

        val lParams = params ?: RequestParams()
        lParams.uri = url
        if (isSign) {
            ParamsUtil.addCommonSignQueryParams(lParams)
        }
        if (isAddHeader) {
            addCommonHeaderParams(lParams, useToken)
        }
        lParams.isAsJsonContent = asJsonContent

        //打印请求
        logRequestParams(lParams, "post请求")

        return x.http().post(lParams, object : Callback.CommonCallback<String> {
            override fun onSuccess(result: String) {
                parseResponseJson(url, result, callback)
            }

            override fun onCancelled(cex: Callback.CancelledException?) {
            }

            // Uses the same error-code mapping and double onFail notification as the GET path.
            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                ex.printStackTrace()
                val code = when (ex) {
                    is HttpException -> ex.code
                    is SocketTimeoutException -> 100001
                    else -> -1000
                }
                callback.onFail(Exception("Code:$code Msg:${ex.message}"))
                callback.onFail(ex.message, code.toString())
                TLog.i("bcf", "║ $code <-- $url")
                TLog.i("bcf", "║ " + "msg:" + ex.message)
                TLog.i("bcf", "║ " + "\n\n\n")
            }

            override fun onFinished() {
            }

        })
    }

    /**
     * 时间误差
     */
    private fun validateTime() :Boolean{
        // Returns true only on the call that shows the dialog. Later calls return false once
        // mIsCheckTime is set, and so do calls made while the skew is within limits.
        TLog.i("bcf", "时间间隔：   $timeInterval")
        if (mIsCheckTime) {
            return false
        }
        // The limit is 10000 * 5 = 50,000 ms, so a skew of 50,001 ms shows the dialog and a skew
        // of exactly 50,000 ms does not.
        if (timeInterval > (10000 * 5)) {
            // The dialog is built on whatever activity SystemUtil reports as current, with a
            // single OK button that has no listener.
            val activity = SystemUtil.getCurrentActivity()
            val dialog = LmsClassicDialog(activity)
            dialog.setMessage(activity.getString(R.string.correct_time_tips), Gravity.LEFT)
            dialog.setLeftListener(R.string.lms_app_ok, null)
            dialog.show()
            mIsCheckTime = true

            return true
        }
        return false
    }

    /**
     * 添加通用头信息
     */
    fun addCommonHeaderParams(params: RequestParams?, useToken: Boolean): RequestParams? {
        // With useToken set, the Bearer token is read from LMS at call time. Without it, an
        // Authorization header is added only when the uri contains one of the two login paths, so
        // params.uri must be set before this is called.
        if (useToken) {
            //带token请求
            params?.addHeader(
                "Authorization",
                "Bearer ${LMS.getInstance().token}"
            )
        } else {
            //无需token
            val url = params?.uri
            if (url != null) {
                //登录接口使用固定的Authorization
                if ((url.contains("auth/login")
                            || url.contains("api/v1/auth/oauth/token"))
                    && params != null
                ) {
                    params.addHeader(
                        "Authorization",
                        "Basic ${Config.DEFAULT_AUTH_TOKEN}"
                    )
                }
            }
        }

        // These headers are added whether useToken is set or not, and params is returned unchanged
        // in identity, so a null input yields null.
        params?.addHeader("clientType", Config.CLIENT_TYPE)
        params?.addHeader("language", LMS.getInstance().language)
        params?.addHeader("from-source", Config.SOURCE_TYPE)
        params?.addHeader("version", Config.API_VERSION)

        val mUser = LMS.getInstance().localUserInfo
        // dorritroId is sent only when the user is logged in and local user info exists.
        if (LMS.getInstance().isLogin && mUser != null) {
            params?.addHeader("dorritroId", mUser.dorritroId)
        }
        // languageId and clientVersion are read from LMS.mContext, and timezone is the text "UTC"
        // followed by DateUtils.getCurrentTimeZone().
        params?.addHeader("languageId", LanguageUtil.getLanguageId(LMS.mContext))
        params?.addHeader(
            "timezone",
            "UTC${DateUtils.getCurrentTimeZone()}"
        )
        params?.addHeader("clientVersion", SystemUtil.getAppVersionName(LMS.mContext))
        return params
    }

    /**
     * Shortest form: login is required, and the request gets headers, a signature and a JSON body.
     */
    fun get(
        url: String,
        params: RequestParams?,
        callback: IResponseCallback
    ) {
        get(url, true, params, callback)
    }

    fun post(
        url: String,
        params: RequestParams?,
        callback: IResponseCallback
    ) {
        post(url, true, params, callback)
    }

    /**
     * Lets the caller choose isNeedLogin; headers, signature and JSON content stay on.
     */
    fun get(
        url: String,
        isNeedLogin: Boolean,
        params: RequestParams?,
        callback: IResponseCallback
    ) {
        get(url, isNeedLogin, true, params, callback)
    }

    /**
     * POST counterpart of the isNeedLogin overload, with JSON content defaulting to true.
     */
    fun post(
        url: String,
        isNeedLogin: Boolean,
        params: RequestParams?,
        callback: IResponseCallback
    ) {
        post(url, isNeedLogin, true, params, callback)
    }

    /**
     * Headers and signature are always on here; only login and JSON content are chosen by the
     * caller.
     */
    fun get(
        url: String,
        isNeedLogin: Boolean,
        asJsonContent: Boolean,
        params: RequestParams?,
        callback: IResponseCallback
    ) {
        get(url, isNeedLogin, true, true, asJsonContent, params, callback)
    }

    fun post(
        url: String,
        isNeedLogin: Boolean,
        asJsonContent: Boolean,
        params: RequestParams?,
        callback: IResponseCallback
    ) {
        post(url, isNeedLogin, true, true, asJsonContent, params, callback)
    }

    //json形式请求参数
    fun get(
        url: String,
        isNeedLogin: Boolean,
        isAddHeader: Boolean,
        isSign: Boolean,
        asJsonContent: Boolean,
        params: RequestParams?,
        callback: IResponseCallback
    ) {
        // The request starts inside a GlobalScope coroutine, so this method returns before
        // anything is sent. The Cancelable reaches the caller only through onCancelable, which
        // runs on the coroutine's thread.
        GlobalScope.launch {
            // With auto-login off, isNeedLogin is passed straight through as useToken and no token
            // expiry check is made.
            if (!Config.AUTO_LOGIN){
                //禁止自动登录
                callback.onCancelable(getRequest(url, isNeedLogin, isAddHeader, isSign, asJsonContent, params, callback))
            }else{
                //允许自动登录，需要登录的接口 先验证token，后发出请求
                if (isNeedLogin) {
                    // runBlocking with withContext(IO) holds this coroutine's thread until
                    // hasExpired returns, and that may include a synchronous login request.
                    // Because hasExpired is @Synchronized, concurrent requests wait for one
                    // another here.
                    val autoLogin = runBlocking {
                        withContext(Dispatchers.IO) {
                            hasExpired()
                        }
                    }
                    // On false, no request is sent. The callback gets both onFail forms with code
                    // 401 and then onCancelable(null).
                    if (autoLogin) {
                        callback.onCancelable(
                            getRequest(
                                url,
                                true,
                                isAddHeader,
                                isSign,
                                asJsonContent,
                                params,
                                callback
                            )
                        )
                    } else {
                        //自动登录失败
                        callback.onFail(Exception("Code:401 Msg:自动登录失败"))
                        callback.onFail("自动登录失败", "401")
                        callback.onCancelable(null)
                    }
                } else {
                    // Endpoints that need no login skip the expiry check and send with useToken
                    // false, so only login urls get an Authorization header.
                    callback.onCancelable(
                        getRequest(
                            url,
                            false,
                            isAddHeader,
                            isSign,
                            asJsonContent,
                            params,
                            callback
                        )
                    )
                }
            }
        }
    }


    //json形式请求参数
    fun post(
        url: String,
        isNeedLogin: Boolean,
        isAddHeader: Boolean,
        isSign: Boolean,
        asJsonContent: Boolean,
        params: RequestParams?,
        callback: IResponseCallback
    ) {
        // Mirrors the seven-argument get, but sends through postRequest.
        GlobalScope.launch {
            if (!Config.AUTO_LOGIN){
                //禁止自动登录
                callback.onCancelable(
                    postRequest(
                        url,
                        isNeedLogin,
                        isAddHeader,
                        isSign,
                        asJsonContent,
                        params,
                        callback
                    )
                )
            }else{
                // Same expiry check and failure sequence as the GET path: two onFail calls with
                // 401 and then a null Cancelable.
                if (isNeedLogin) {
                    val autoLogin = runBlocking {
                        withContext(Dispatchers.IO) {
                            hasExpired()
                        }
                    }
                    if (autoLogin) {
                        callback.onCancelable(
                                postRequest(
                                    url,
                                    true,
                                    isAddHeader,
                                    isSign,
                                    asJsonContent,
                                    params,
                                    callback
                                )
                            )
                    } else {
                        //自动登录失败
                        callback.onFail(Exception("Code:401 Msg:自动登录失败"))
                        callback.onFail("自动登录失败", "401")
                        callback.onCancelable(null)
                    }
                } else {
                    callback.onCancelable(
                            postRequest(
                                url,
                                false,
                                isAddHeader,
                                isSign,
                                asJsonContent,
                                params,
                                callback
                            )
                        )
                }
            }

        }


    }

/***********************************  自动登录 **************************************/
    /**
     * @return false：自动登录失败  true：已登录或者自动登录成功
     */
    @Synchronized
    fun hasExpired(): Boolean {
        //未登录
        if (!LMS.getInstance().isLogin) {
            // With no logged-in user it returns false at once, without reading stored data or
            // making a network call.
            TLog.i("bcf", "自动登录失败：本地无用户信息")
            return false
        }

        try {
            // TOKEN_EXPIRES holds the token lifetime in seconds and LOGIN_TIME holds the epoch
            // milliseconds at which the token was stored, both as strings.
            val helper = LMS.getInstance().accountManagerHelper
            val expiresInTime =
                helper.getAccountDataByKey("TOKEN_EXPIRES", true)
            val loginTime = helper.getAccountDataByKey("LOGIN_TIME", true)
            val email = LMS.getInstance().loginName
            val md5Pass = LMS.getInstance().loginPass

            //本地存在token有效期
            if (!TextUtils.isEmpty(expiresInTime) && !TextUtils.isEmpty(loginTime)) {
                // A non-numeric stored value throws NumberFormatException, which the Throwable
                // catch turns into a false result.
                val expiresIn = expiresInTime.toLong()
                val currentTime = System.currentTimeMillis()
                // Example: with expiresIn 7200 and a login 5000 s ago, 2200 s remain, which is
                // above 1800 (30 * 60), so the method returns true. With a login 5400 s ago,
                // exactly 1800 s remain, which is not above the limit, so the token is renewed.
                val usedTime = (currentTime - loginTime.toLong()) / 1000
                //本地存在token已过期或马上到期，重新登录
                if (expiresIn - usedTime > 30 * 60) {
                    TLog.i("bcf", "自动登录：token有效")
                    return true
                } else {
                    //登录请求
                    val params = RequestParams()
                    // DOI projects send account and password as body parameters; other projects
                    // send username, password, grant_type and scope in the query string. In both
                    // cases the stored password is run through Encryption.decodeKey,
                    // AesHelper.encryptPass and then ParamsUtil.encode with the params charset.
                    if (LMS.getInstance().isDOIProject) {
                        //doi登录参数
                        params.addBodyParameter("account", email)
                        params.addBodyParameter(
                            "password",
                            ParamsUtil.encode(
                                AesHelper.encryptPass(
                                    Encryption.decodeKey(
                                        md5Pass
                                    )
                                ),
                                params.charset
                            )
                        )
                    } else {
                        params.addQueryStringParameter(
                            "username",
                            email
                        )
                        params.addQueryStringParameter(
                            "password",
                            ParamsUtil.encode(
                                AesHelper.encryptPass(
                                    Encryption.decodeKey(
                                        md5Pass
                                    )
                                ),
                                params.charset
                            )
                        )
                        params.addQueryStringParameter(
                            "grant_type",
                            Config.VALUE_GRANT_TYPE_PWD
                        )
                        params.addQueryStringParameter(
                            "scope",
                            Config.VALUE_SCOPE
                        )
                    }

                    // The uri is set before addCommonHeaderParams because that method picks the
                    // login Authorization header by matching the uri. As in postRequest, the
                    // signature is added before the headers.
                    params.uri = UrlConstant.URL_LOGIN
                    ParamsUtil.addCommonSignQueryParams(params)
                    params.isAsJsonContent = true
                    addCommonHeaderParams(params, false)
                    var mLoginInfo: LoginInfo?
                    if (LMS.getInstance().isDOIProject){
                        // postSync blocks the current thread until the reply is parsed; for DOI
                        // projects the LoginInfo is taken from the data field of the reply.
                        val doiLoginInfo = x.http().postSync(params, LoginDoiInfo::class.java)
                        mLoginInfo = doiLoginInfo?.data
                    }else{
                        mLoginInfo = x.http()
                            .postSync(params, LoginInfo::class.java)

                    }

                    // A missing reply or an empty access_token logs the user out, and execution
                    // then falls through to return false.
                    if (mLoginInfo == null || TextUtils.isEmpty(mLoginInfo.access_token)) {
                        LMS.getInstance().logout()
                        TLog.i("bcf", "自动登录异常,解析报错")
                    } else {
                        // The TOKEN_EXPIRES and LOGIN_TIME keys written here are the ones read
                        // back above, so the next expiry check measures from the moment of this
                        // login.
                        val userInfo = Bundle()
                        userInfo.putString("EMAIL", email)
                        userInfo.putString("TOKEN", mLoginInfo.access_token)
                        userInfo.putString("PASS", md5Pass)
                        userInfo.putString(
                            "TOKEN_TYPE",
                            mLoginInfo.token_type
                        )
                        userInfo.putString(
                            "REFRESH_TOKE",
                            mLoginInfo.refresh_token
                        )
                        userInfo.putString(
                            "TOKEN_EXPIRES",
                            mLoginInfo.expires_in.toString() + ""
                        )
                        userInfo.putString("SCOPE", mLoginInfo.scope)
                        userInfo.putString("LICENSE", mLoginInfo.license)

                        //登录用户的标识id
                        userInfo.putString("USER_ID", mLoginInfo.user_id.toString() + "")

                        //记录token获取时间
                        userInfo.putString(
                            "LOGIN_TIME",
                            System.currentTimeMillis().toString() + ""
                        )

                        //本地账户管理，存放token及其他信息
                        val isSaveCurrent =
                            helper.addAccountExplicitly(userInfo, email, md5Pass)
                        //登录用户信息
                        val isSaveStandard = helper.addAccountExplicitly(
                            userInfo,
                            Config.KEY_DEFAULT_ACCOUNT_NAME,
                            ""
                        )
                        if (isSaveCurrent && isSaveStandard) {
                            TLog.i(
                                "bcf",
                                "自动登录成功：" + email
                            )
                            //存放登录用户信息
                            if (mLoginInfo.user_info != null) {
                                // Stored person data is updated only when the login reply includes
                                // user_info; otherwise the result is still true.
                                LMS.getInstance()
                                    .accountManagerHelper
                                    .updatePersonData(mLoginInfo.user_info)
                            }
                            return true
                        }

                    }
                }
            } else if (TextUtils.isEmpty(expiresInTime) || TextUtils.isEmpty(loginTime)) {
                //本地无登录信息
                TLog.i(
                    "bcf",
                    "登录信息缺失,expiresInTime:" + expiresInTime + ",loginTime:" + loginTime
                )
            }
        } catch (e: Throwable) {
            // Any Throwable, including a network failure from postSync or a parse error, is
            // logged, and the method then returns false.
            e.printStackTrace()
            TLog.i("bcf", "自动登录异常，" + e.message)
        }
        // Reached by every path that neither kept a valid token nor completed a renewal with both
        // account saves succeeding.
        return false
    }

}
