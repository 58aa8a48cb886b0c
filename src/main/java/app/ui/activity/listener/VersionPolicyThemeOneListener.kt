/*
 * Opens the policy page from the version screen with theme type 1; the policy page receives it
 * under key_theme_type.
 */
package app.ui.activity.listener

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.pros.VersionActivity

/** 版本信息页面_隐私政策1点击监听. */
class VersionPolicyThemeOneListener(private val activity: VersionActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        //打开隐私政策页面
        ARouter.getInstance().build("/app/policy")
            .withInt("key_theme_type", 1)
            .navigation(activity)
    }
}
