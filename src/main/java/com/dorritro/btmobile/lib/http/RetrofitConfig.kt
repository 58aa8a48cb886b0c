/*
 * Builds Retrofit service proxies for the app's HTTP APIs. Each factory reads the "base_host"
 * entry through SPUtils and falls back to a built-in default host when it is an empty string; most
 * factories then append a path segment. createUserApiService gets its client from buildHttpClient,
 * which adds JsonHeaderInterceptor. The other factories go through createService, whose client
 * adds TokenHeaderInterceptor instead. Every client registers the same converters, the RxJava2
 * call adapter and BODY-level logging handed to NoOpHttpLogger.
 */
package com.dorritro.btmobile.lib.http

import app.http.interceptor.JsonHeaderInterceptor
import app.http.interceptor.NoOpHttpLogger
import app.http.interceptor.TokenHeaderInterceptor
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.http.converter.NobodyConverterFactory
import com.dorritro.btmobile.lib.http.converter.StringConverterFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * desc：Retrofit配置
 */
object RetrofitConfig {

    @JvmStatic
    fun buildHttpClient(timeOut: Long): OkHttpClient {
        val interceptor = HttpLoggingInterceptor(NoOpHttpLogger.INSTANCE).apply { level = HttpLoggingInterceptor.Level.BODY }
        val client = OkHttpClient.Builder().run {
            // timeOut is in seconds and applies separately to connect, read and write.
            retryOnConnectionFailure(true)
            connectTimeout(timeOut, TimeUnit.SECONDS)
            readTimeout(timeOut,TimeUnit.SECONDS)
            writeTimeout(timeOut,TimeUnit.SECONDS)
            // Application interceptors run in the order they are added, so the header interceptor
            // acts before the logger sees the request.
            addInterceptor(JsonHeaderInterceptor.INSTANCE)
            addInterceptor(interceptor)
        }.build()
        return client
    }

    /**
     * 获取 用户api 网络请求示例.
     */
    @JvmStatic
    fun <T> createUserApiService(serviceClass: Class<T>): T {
        // Converter factories are tried in registration order. Gson accepts any type, so it must
        // stay after NobodyConverterFactory and StringConverterFactory or they would never be
        // reached.
        val builder = Retrofit.Builder()
            .baseUrl(
            "${
                if (SPUtils.getInstance().getString("base_host") == "") {
                    "https://api.vendor.example/"
                } else {
                    "${SPUtils.getInstance().getString("base_host")}" 
                }
            }lenkor-app-user/")
            .addConverterFactory(NobodyConverterFactory())
            .addConverterFactory(StringConverterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(buildHttpClient(20))
        return builder.build().create(serviceClass)
    }

    @JvmStatic
    fun <T> createBaseHostService(serviceClass: Class<T>): T {
        // The stored host is used with no path appended. Retrofit rejects a baseUrl that does not
        // end in '/', so the entry must carry its own trailing slash.
        val baseHost = if (SPUtils.getInstance().getString("base_host") == "") {
            "https://api.vendor.example/"
        } else {
            "${SPUtils.getInstance().getString("base_host")}"
        }
        return createService(serviceClass,baseHost)
    }

    @JvmStatic
    fun <T> createService(serviceClass: Class<T>,baseUrl:String): T {
        val builder = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(NobodyConverterFactory())
            .addConverterFactory(StringConverterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())


        // Unlike buildHttpClient, this client always uses 20-second timeouts and adds
        // TokenHeaderInterceptor with no JSON header interceptor.
        val interceptor = HttpLoggingInterceptor(NoOpHttpLogger.INSTANCE).apply { level = HttpLoggingInterceptor.Level.BODY }
        val client = OkHttpClient.Builder().run {
            retryOnConnectionFailure(true)
            connectTimeout(20, TimeUnit.SECONDS)
            readTimeout(20,TimeUnit.SECONDS)
            writeTimeout(20,TimeUnit.SECONDS)
            addInterceptor(TokenHeaderInterceptor.INSTANCE)
            addInterceptor(interceptor)
        }.build()

        builder.client(client)
        // A new OkHttpClient and Retrofit instance are built on every call; nothing is cached
        // here.
        return builder.build().create(serviceClass)
    }

    /**
     * 获取 用户api 网络请求示例.
     */
    @JvmStatic
    fun <T> createUserApiServiceAtBaseUrl(serviceClass: Class<T>): T {
        // Uses the same URL as createUserApiService, but requests go through createService and so
        // carry the token interceptor instead of the JSON one.
        val baseHost = "${if (SPUtils.getInstance().getString("base_host") == "") {
            "https://api.vendor.example/"
        } else {
            "${SPUtils.getInstance().getString("base_host")}"
        }}lenkor-app-user/"
        return createService(serviceClass, baseHost)
    }

    /**
     * 获取 诊断servie api 网络请求示例.
     */
    @JvmStatic
    fun <T> createVciApiService(serviceClass: Class<T>): T {
        // The VCI path segment is appended to the same resolved host.
        val baseHost = "${if (SPUtils.getInstance().getString("base_host") == "") {
            "https://api.vendor.example/"
        } else {
            "${SPUtils.getInstance().getString("base_host")}"
        }}lenkor-app-vci/"
        return createService(serviceClass, baseHost)
    }

}
