/*
 * Handles a third-party login result by hiding loading. When action is 1, it opens the third-party
 * register screen with the openid, pass and open type.
 */
package app.user.callback

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.bean.viewmodel.ThirdBean
import com.dorritro.module.user.LoginActivity

class ThirdPartyLoginObserver(private val activity: LoginActivity) : Observer<Any> {
    override fun onChanged(t: Any?) {
        val bean = t as ThirdBean
        activity.hideLoading()
        if(bean.action == 1){
            // Navigating with request code 100 returns the register screen's result to the login
            // activity; any other action only hides loading.
            ARouter.getInstance().build("/user/third/register")
                .withString("openid", bean.openid)
                .withString("pass", bean.pass)
                .withInt("open_type", bean.openType)
                .navigation(activity, 100)
        }
    }
}
