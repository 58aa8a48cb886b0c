/*
 * Logs in with a username and password through a Retrofit instance that invoke builds on each call
 * instead of taking one from RetrofitConfig. The base URL is the stored or default host plus
 * lenkor-app-auth/. Responses go through NobodyConverterFactory and StringConverterFactory before
 * Gson. The OkHttp client adds JsonHeaderInterceptor and a logging interceptor. No signature is
 * sent.
 */
package com.dorritro.module.user.repository

import app.http.interceptor.JsonHeaderInterceptor
import app.http.interceptor.NoOpHttpLogger
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.http.UserApiService
import com.dorritro.btmobile.lib.http.converter.NobodyConverterFactory
import com.dorritro.btmobile.lib.http.converter.StringConverterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 三方登录
 */
class ThirdLoginRequest(
        private val username: String,
        private val password: String
) {

    suspend operator fun invoke() = run {
        // Base URL is the chosen host (ending in /) plus lenkor-app-auth/, as Retrofit requires.
        // Converters are tried in the order added, so Gson comes last.
        val retrofit = Retrofit.Builder()
                .baseUrl("${if (SPUtils.getInstance().getString("base_host", "") == "") "https://api.vendor.example/" else SPUtils.getInstance().getString("base_host", "")}lenkor-app-auth/")
                .addConverterFactory(NobodyConverterFactory())
                .addConverterFactory(StringConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(OkHttpClient.Builder().apply {
                    // OkHttp retries failed connections, and connecting, reading and writing each
                    // give up after 20 seconds.
                    retryOnConnectionFailure(true)
                    connectTimeout(20, TimeUnit.SECONDS)
                    readTimeout(20, TimeUnit.SECONDS)
                    writeTimeout(20, TimeUnit.SECONDS)
                    // Interceptors run in the order they are added, so JsonHeaderInterceptor sees
                    // the request before the logger does.
                    addInterceptor(JsonHeaderInterceptor.INSTANCE)
                    val loggingInterceptor = HttpLoggingInterceptor(NoOpHttpLogger.INSTANCE)
                    // Bodies carry the login credentials, so only request lines and status codes are logged
                    loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
                    addInterceptor(loggingInterceptor)
                }.build())
                .build()
        // The first two arguments are fixed strings and the credentials come from the constructor;
        // the result of login is the result of invoke.
        retrofit.create(UserApiService::class.java).login("password", "server", username, password)
    }
}
