/*
 * Runs network requests in viewModelScope on the main dispatcher and reports their failures as
 * exceptions posted to errorEvent, so screens observe LiveData streams instead of catching errors
 * themselves. launchUI first checks connectivity, then runs the block under a 20-second timeout.
 * Caught exceptions are sorted into token, server, HTTP-code, no-network or other cases.
 * finallyEvent receives 200 after each run whatever the outcome, and ordinary cancellation is
 * rethrown rather than reported. awaitNoPending polls pendingCount, and cancelJob acts on
 * launchedJob.
 */
package com.dorritro.btmobile.lib.ktbase

import android.accounts.NetworkErrorException
import android.util.Log
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import android.content.Context
import android.net.ConnectivityManager
import com.blankj.utilcode.util.Utils
import com.elvishew.xlog.XLog
import com.google.gson.Gson
import com.dorritro.btmobile.lib.R
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.btmobile.lib.http.BaseRepository
import com.dorritro.btmobile.lib.utils.SingleLiveEvent
import com.dorritro.lms.sdk.utils.StringUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import retrofit2.HttpException

/**
 * 带协程的ViewModel基类
 */
open class BaseViewModel : ViewModel(), LifecycleObserver {
    /**
     * Typed as MutableLiveData but built as a SingleLiveEvent, and created lazily on first access.
     */
    val errorEvent: MutableLiveData<Exception> by lazy { SingleLiveEvent<Exception>() }
    val finallyEvent: SingleLiveEvent<Int> by lazy { SingleLiveEvent<Int>() }

    val tipEvent: SingleLiveEvent<String> by lazy { SingleLiveEvent<String>() }

    /**
     * 正在进行中的请求数量
     */
    @Volatile
    var pendingCount = 0

    /**
     * Cleared by cancelJob after it cancels an active job; launchUI returns its Job rather than
     * storing it here.
     */
    var launchedJob: Job? = null

    /**
     * loading-UI同步更新
     *
     * @param url 请求地址，仅用于错误信息
     * @param block 请求体
     */
    fun launchUI(url: String = "", block: suspend CoroutineScope.() -> Unit): Job {
        return viewModelScope.launch(Dispatchers.Main) {
            try {
                // activeNetworkInfo is null when no network is active; either that or a
                // disconnected network throws NetworkErrorException, which the catch below reports
                // with code 499 and the given url.
                val networkInfo = (Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
                if (networkInfo == null || !networkInfo.isConnected) {
                    throw NetworkErrorException("网络已断开，请检查网络:$url")
                }
                // A block running past 20 seconds throws TimeoutCancellationException, which is
                // reported like any other error instead of being rethrown.
                withTimeout(20_000L) {
                    block.invoke(this)
                }
            } catch (te: Exception) {
                // Plain cancellation, such as the ViewModel being cleared, must propagate so the
                // coroutine ends; the timeout exception is also a CancellationException, hence its
                // exclusion.
                if (te is CancellationException && te !is TimeoutCancellationException) throw te
                te.printStackTrace()
                Log.w("123", "http error: " + te.message)
                if (te is HttpException) {
                    if (te.code() == 401) {
                        val msg = StringUtils.getResString(Utils.getApp(), "401")
                        errorEvent.postValue(BaseRepository.TokenInvalidException(msg))
                    } else if (te.code() == 504) {
                        val msg = StringUtils.getResString(Utils.getApp(), "504")
                        errorEvent.postValue(BaseRepository.ServerException(msg))
                    } else {
                        // For other HTTP codes the server's error body is parsed as Resp to get
                        // its code string; a missing body or unparsable JSON falls back to
                        // "default".
                        val code = try {
                            val errorJsonString = te.response()!!.errorBody()!!.string()
                            Gson().fromJson(errorJsonString, Resp::class.java).code
                        } catch (ex: java.lang.Exception) {
                            Log.e("http", "网络异常中解析数据错误")
                            "default"
                        }
                        // Example: a body code of "499" gives the lms_setting_http_error text,
                        // "408" gives the timeout text, and any other code such as "default" is
                        // passed to StringUtils.getResString.
                        val errorMsg = if (code.contentEquals("499")) {
                            Utils.getApp().getString(R.string.lms_setting_http_error)
                        } else if (code.contentEquals("408")) {
                            Utils.getApp().getString(R.string.http_time_out)
                        } else {
                            StringUtils.getResString(Utils.getApp(), code)
                        }
                        // The URL comes from the raw response's request, not the url argument, so
                        // it is filled even when callers keep the empty default.
                        val requestUrl = te.response()!!.raw().request().url().toString()
                        errorEvent.postValue(
                            BaseRepository.HttpErrException(errorMsg, code, requestUrl)
                        )
                    }
                } else if (te is NetworkErrorException) {
                    val errorMsg = Utils.getApp().getString(R.string.lms_setting_http_error)
                    errorEvent.postValue(BaseRepository.HttpErrException(errorMsg, "499", url))
                } else {
                    // Everything else, including the timeout exception, is posted unchanged.
                    XLog.e("处理未知请求异常$te, message: ${te.message}")
                    errorEvent.postValue(te)
                }
            } finally {
                // postValue works from any thread, and this runs on success, on error and on
                // cancellation alike.
                finallyEvent.postValue(200)
            }
        }
    }

    /**
     * 取消请求
     */
    fun cancelJob() {
        // Does nothing when there is no job or it is no longer active; in that case the reference
        // is kept.
        launchedJob?.apply {
            if (isActive) {
                cancel()
                launchedJob = null
            }
        }
    }

    /**
     * 等待当前不再有进行中的请求。
     */
    suspend fun awaitNoPending() {
        // Suspends and checks again every 10 ms instead of blocking the thread, and returns at
        // once when pendingCount is 0 or below.
        while (pendingCount > 0) {
            delay(10)
        }
    }
}
