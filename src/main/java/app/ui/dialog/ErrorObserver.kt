/*
 * Turns each exception posted to an observed LiveData into feedback on the owning fragment.
 * onChanged first clears the fragment's views, then picks a reaction by exception type: a timeout
 * dialog, a debug log for cancellation, a token prompt, a message dialog (with the request URL for
 * HTTP errors), or a default string. A null value only clears the views.
 */
package app.ui.dialog

import android.util.Log
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.Utils
import com.dorritro.btmobile.lib.R
import com.dorritro.btmobile.lib.http.BaseRepository
import com.dorritro.btmobile.lib.ktbase.BaseViewModelFragment
import com.dorritro.lms.sdk.utils.StringUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException

class ErrorObserver(private val fragment: BaseViewModelFragment<*>): Observer<Exception?> {
    override fun onChanged(t: Exception?) {
        // This runs before the null check, so a null value still clears the views.
        fragment.clearViews()
        t?.let {
            Log.e("123", "处理一些已知异常 :$it")
            // TimeoutCancellationException is a CancellationException, so it must be checked first
            when (it) {
                is TimeoutCancellationException -> {
                    val msg = Utils.getApp().getString(R.string.http_time_out)
                    fragment.showMsgDialog(msg, "")
                }
                is CancellationException -> {
                    Log.d("${fragment.TAG}--->接口请求取消", "${it.message}")
                }
                is BaseRepository.TokenInvalidException -> {
                    fragment.tokenTip("${it.message}")
                }
                is BaseRepository.ServerException -> {
                    fragment.showMsgDialog("${it.message}", "")
                }
                is BaseRepository.HttpErrException -> {
                    fragment.showMsgDialog("${it.message}", it.url)
                }
                else -> {
                    // Any other exception type falls through to here, and its own message is not
                    // shown.
                    var msg = StringUtils.getResString(Utils.getApp(), "default")
                    fragment.showMsgDialog(msg, "")
                }
            }
        }
    }
}
