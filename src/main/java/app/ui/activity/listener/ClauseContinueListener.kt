/*
 * On agreeing to the clause, sends a logged-in user to the phone or tablet main page based on
 * screen size, or anyone else to the home page. It then records that the clause was shown and
 * closes the clause screen.
 */
package app.ui.activity.listener

import android.content.res.Resources
import android.view.View
import com.blankj.utilcode.util.ScreenUtils
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.pros.ClauseActivity

/** 点击同意并继续. */
class ClauseContinueListener(private val activity: ClauseActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        val postcard: Postcard
        if (UserInfoManager.getInstance().isLoggedIn()) {
            val width = ScreenUtils.getScreenWidth()
            val height = ScreenUtils.getScreenHeight()
            val density = Resources.getSystem().displayMetrics.densityDpi
            // 屏幕对角线英寸数
            val XInch = Math.sqrt(Math.pow(height.toDouble(), 2.0) + Math.pow(width.toDouble(), 2.0)) / density.toDouble()
            val path = if (XInch < 7.0) {
                //手机
                "/app/main/port"
            } else {
                //平板
                "/app/main"
            }
            postcard = ARouter.getInstance().build(path)
        } else {
            postcard = ARouter.getInstance().build("/app/home")
        }
        postcard.navigation(activity)

        // Saved after navigating, so the flag is set whichever route was taken.
        SPUtils.getInstance().put("hasShowClause", true)

        activity.finish()
    }

}
