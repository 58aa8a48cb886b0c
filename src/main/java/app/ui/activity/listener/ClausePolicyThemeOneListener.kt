/*
 * Opens the policy page from the clause screen with theme type 1, leaving the clause screen open
 * beneath it.
 */
package app.ui.activity.listener

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.pros.ClauseActivity

/** 点击条款1. */
class ClausePolicyThemeOneListener(private val activity: ClauseActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        //打开隐私政策页面
        ARouter.getInstance().build("/app/policy")
            .withInt("key_theme_type", 1)
            .navigation(activity)
    }
}
