/*
 * Opens the ad screen and finishes the splash screen, so it is not left in the back stack.
 */
package app.ui.activity.listener

import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.pros.SplashActivity

/** 启动页面_启动广告任务. */
class SplashAdRunnable(private val activity: SplashActivity) : Runnable {

    override fun run() {
        ARouter.getInstance().build("/app/ad").navigation(activity)
        activity.finish()
    }
}
