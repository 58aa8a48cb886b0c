/*
 * Handles a forgot-password send result by casting it to Resp, logging it, hiding loading and the
 * soft keyboard, then navigating onward.
 */
package user.listener

import android.util.Log
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.KeyboardUtils
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.module.user.fragment.ForgetEmailFragment

class ForgetEmailResultObserver(private val fragment: ForgetEmailFragment) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        val resp = t as Resp<*>
        Log.w("123", "忘记密码发送成功:$resp")
        fragment.hideLoading()
        KeyboardUtils.hideSoftInput(fragment.requireActivity())
        // Navigation is posted to run 300 ms later on the fragment's view, not at once.
        fragment.requireView().postDelayed(ForgetEmailNavigator(fragment), 300)
    }
}
