/*
 * Shows a full-screen countdown and, when it ends, routes the user onward once and closes itself.
 * onCreate fixes the orientation from an estimated screen diagonal, then builds a ValueAnimator,
 * hands it to the CountDownView and starts it. The view's finish callback calls navigateNext,
 * which uses a one-count latch as a run-once guard. It then picks the clause screen, a main screen
 * or the home screen from a stored flag and the login state. The back key is ignored while this
 * screen is shown.
 */
package com.dorritro.btmobile.pros

import com.alibaba.android.arouter.facade.annotation.Route
import android.animation.ValueAnimator
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.animation.LinearInterpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ScreenUtils
import app.ui.activity.listener.AdSkipClickListener
import app.ui.countdown.CountDownAnimatorListener
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.ui.widget.CountDownStartListener
import com.dorritro.btmobile.ui.widget.CountDownView
import com.dorritro.lms.sdk.Config
import com.dorritro.lms.sdk.LMS
import kotlinx.android.synthetic.main.activity_ad.*
import java.util.concurrent.CountDownLatch

@Route(path = "/app/ad")
class ADActivity : AppCompatActivity() {

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Serves only as a one-shot flag: count 1 means no navigation has happened yet, and 0 means it
     * already has.
     */
    private val startLatch = CountDownLatch(1)

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Estimates the diagonal in inches as diagonal pixels divided by densityDpi. For example,
        // 1200x1920 at 240 dpi gives about 2264 / 240 ≈ 9.4, which picks landscape, while
        // 1080x2340 at 440 dpi gives about 5.9, which picks portrait.
        val screenInches = Math.sqrt(
            Math.pow(ScreenUtils.getScreenWidth().toDouble(), 2.0) + Math.pow(ScreenUtils.getScreenHeight().toDouble(), 2.0)
        ) / Resources.getSystem().displayMetrics.densityDpi
        if (screenInches >= 7) {
            // The SDK is given the same orientation that the activity requests.
            LMS.getInstance().setScreenOrientation(Config.SCREEN_LANDSCAPE)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            LMS.getInstance().setScreenOrientation(Config.SCREEN_PORTRAIT)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.activity_ad)

        ad_count_skip.setOnClickListener(AdSkipClickListener(this))
        ad_count_skip.setOnCountDownListener(object : CountDownView.OnCountDownListener {
            override fun onFinish() {
                //广告倒计时结束时的回调
                navigateNext()
            }
        })

        //启动跳过按钮的倒计时动画
        val countDownView = ad_count_skip
        val animator = ValueAnimator.ofFloat(0.0f, 100.0f)
        // countDownTime is taken as seconds: a value of 5 gives a 5000 ms run from 0 to 100 at
        // constant speed, played once.
        animator.duration = (countDownView.countDownTime * 1000).toLong()
        animator.interpolator = LinearInterpolator()
        animator.repeatCount = 0
        countDownView.animator = animator
        countDownView.animator!!.addUpdateListener(CountDownAnimatorListener(countDownView))
        countDownView.animator!!.start()
        countDownView.animator!!.addListener(CountDownStartListener(countDownView))
    }

    fun navigateNext() {
        // The first caller passes this check and drops the count to 0, so any later call does
        // nothing and the activity is not routed or finished twice.
        if (startLatch.count == 1L) {
            startLatch.countDown()

            // The clause screen comes first until the stored hasShowClause flag is true; a missing
            // flag reads as false.
            val hasShowClause = SPUtils.getInstance().getBoolean("hasShowClause", false)

            if (!hasShowClause) {
                ARouter.getInstance()
                    .build("/app/clause")
                    .navigation(this@ADActivity)
            } else {
                if (UserInfoManager.getInstance().isLoggedIn()) {
                    // Uses the same diagonal estimate as onCreate: 7 inches or more picks the
                    // landscape main route, and anything smaller picks the portrait one.
                    val screenInches = Math.sqrt(
                        Math.pow(ScreenUtils.getScreenWidth().toDouble(), 2.0) + Math.pow(ScreenUtils.getScreenHeight().toDouble(), 2.0)
                    ) / Resources.getSystem().displayMetrics.densityDpi
                    ARouter.getInstance()
                        .build(if (screenInches >= 7) "/app/main" else "/app/main/port")
                        .navigation(this@ADActivity)
                } else {
                    ARouter.getInstance()
                        .build("/app/home")
                        .navigation(this@ADActivity)
                }
            }
            // Reached in every branch after the route is opened.
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any callbacks or messages still queued on handler so none run after destruction.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onStart() {
        super.onStart()
        window.navigationBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
    }

    /**
     * Left empty so the back key cannot dismiss the countdown screen.
     */
    override fun onBackPressed() {
    }
}
