/*
 * Wraps suspend network calls so they run on Dispatchers.IO, then turns any non-success result
 * into an exception. request2 and requestWithResponse both treat Resp code "2000" as success. On
 * any other code they build a message from string resources and throw HttpErrException.
 * requestOAuth checks ResponseLogin against the integer 0 instead, and throws a plain Exception on
 * failure. Callers therefore only ever receive successful bodies and must catch these exceptions.
 */
package com.dorritro.btmobile.lib.http

import com.blankj.utilcode.util.Utils
import com.dorritro.btmobile.lib.R
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.btmobile.lib.bean.response.ResponseLogin
import com.dorritro.lms.sdk.utils.StringUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * desc：Repository基类
 */
open class BaseRepository {

    suspend fun <T : Any> request2(function: suspend () -> Resp<T>): Resp<T> {
        val resp = withContext(Dispatchers.IO) {
            function()
        }
        if (resp.code == "2000"){//请求成功
            return resp
        }else {
            // Codes "499" and "408" map to fixed resources. Any other code, for example "500", is
            // passed to StringUtils.getResString as a lookup key with the app context.
            val msg = when (resp.code) {
                "499" -> {
                    Utils.getApp().getString(R.string.lms_setting_http_error)
                }
                "408" -> {
                    Utils.getApp().getString(R.string.http_time_out)
                }
                else -> {
                    StringUtils.getResString(Utils.getApp(),resp.code)
                }
            }
            throw HttpErrException(msg,resp.code,"123")
        }




    }

    /**
     * 有 response 回传的网络请求.
     */
    suspend fun <T : Any> requestWithResponse(function: suspend () -> Response<Resp<T>>): Response<Resp<T>> {
        val response = withContext(Dispatchers.IO) { function() }
        // The URL is read from the raw OkHttp response so that both failure paths can attach it to
        // the exception.
        val url = response.raw().request().url().toString()
        // Retrofit leaves body() null for non-2xx statuses. In that case errorCode holds the HTTP
        // status, such as "404", rather than a server Resp code.
        val body: Resp<T> = response.body() ?: throw HttpErrException(response.message(), response.code().toString(), url)
        if (body.code == "2000"){//请求成功
            return response
        }else {
            val msg = when (body.code) {
                "499" -> {
                    Utils.getApp().getString(R.string.lms_setting_http_error)
                }
                "408" -> {
                    Utils.getApp().getString(R.string.http_time_out)
                }
                else -> {
                    StringUtils.getResString(Utils.getApp(),body.code)
                }
            }
            throw HttpErrException(msg,body.code,url)
        }



    }


    suspend fun requestOAuth(function: suspend () -> ResponseLogin): ResponseLogin {
        val resp = withContext(Dispatchers.IO) {
            function()
        }
        // A failure here throws a plain Exception carrying resp.msg, not HttpErrException, so
        // callers need a broader catch.
        if (resp.code == 0){//code等于0，表示操作成功
            return resp
        }else {
            throw Exception(resp.msg)
        }
    }

    /**Token失效异常定义. */
    class TokenInvalidException(msg: String = "token失效，请重新登录") : Exception(msg)

    /**服务器异常定义. */
    class ServerException(msg: String = "无法连接服务器,请检查网络设置") : Exception(msg)

    /**HTTP错误异常定义. */
    class HttpErrException : Exception  {
        var errorCode:String
        var url:String
        constructor(msg: String,errorCode:String,url:String) : super(msg) {
            this.errorCode = errorCode
            this.url = url
        }
    }
}
