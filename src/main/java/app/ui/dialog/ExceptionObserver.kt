/*
 * Turns each exception posted to the activity into a reaction: the loading indicator is hidden
 * first, then the exception type picks a message and HTTP-style code for showRequestError, a token
 * prompt, or only a log line for cancellations. Anything thrown while handling falls back to the
 * default string with code 0.
 */
package app.ui.dialog

import android.util.Log
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.Utils
import com.dorritro.btmobile.lib.R
import com.dorritro.btmobile.lib.http.BaseRepository
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.lms.sdk.utils.StringUtils
import java.net.HttpURLConnection
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException

class ExceptionObserver(
    private val activity: BaseViewModelActivity<*>
) : Observer<Exception> {

    override fun onChanged(e: Exception?) {
        activity.hideLoading()
        // Loading is hidden even for a null value, which then ends here.
        e ?: return
        Log.e("123", "处理一些已知异常 :"+e )

        try {
            when (e) {
                is TimeoutCancellationException -> {
                    val msg = Utils.getApp().getString(R.string.http_time_out)
                    activity.showRequestError(msg, "", HttpURLConnection.HTTP_CLIENT_TIMEOUT) // 408
                }
                is CancellationException -> {
                    // Cancellations are logged only; no message reaches the user.
                    Log.d(
                            "${activity.TAG}--->接口请求取消",
                            "${e.message}"
                    )
                }
                is BaseRepository.TokenInvalidException -> { //token过期
                    activity.showTokenTip("${e.message}")
                }
                is BaseRepository.ServerException -> {
                    activity.showRequestError("${e.message}", "", HttpURLConnection.HTTP_INTERNAL_ERROR) // 500
                }
                is BaseRepository.HttpErrException -> {
                    // If errorCode.toInt throws, the catch below shows the default message with
                    // code 0 instead.
                    activity.showRequestError("${e.message}", e.url,e.errorCode.toInt())
                }
                else -> {
                    val msg = StringUtils.getResString(Utils.getApp(), "default")
                    activity.showRequestError(msg, "", 0)
                }
            }
        } catch (e1: Exception) {
            val msg = StringUtils.getResString(Utils.getApp(), "default")
            activity.showRequestError(msg, "", 0)
        }
    }

}
