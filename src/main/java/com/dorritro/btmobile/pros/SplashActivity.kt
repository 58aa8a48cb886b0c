/*
 * Shows the launch screen and picks landscape or portrait from the estimated screen diagonal,
 * passing that choice to both the LMS SDK and this activity. After the layout is set, the root
 * view fades in and grows for one second. A main-thread handler waits 1500 ms, then opens
 * MainActivity. That pending jump is cancelled in onDestroy, and the back key is ignored
 * meanwhile.
 */
package com.dorritro.btmobile.pros

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ScreenUtils
import com.dorritro.lms.sdk.Config
import com.dorritro.lms.sdk.LMS
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * 启动页
 */
class SplashActivity : AppCompatActivity() {

    // 延时任务
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Activity 根据屏幕状况设置横竖屏
        val screenWidthPixels: Int = ScreenUtils.getScreenWidth()
        // The pixel diagonal divided by densityDpi gives a rough size in inches. For example,
        // 1080×1920 at 480 dpi gives about 2203 px / 480 ≈ 4.6, which is under 7, so the screen is
        // set to portrait.
        val screenHeightPixels: Int = ScreenUtils.getScreenHeight()
        // 屏幕的分辨率密度
        val screenDensityDpi: Int = Resources.getSystem().displayMetrics.densityDpi
        // 屏幕尺寸 像素为单位
        val screenPixelSize: Double = sqrt(
            screenHeightPixels.toDouble().pow(2.0) + screenWidthPixels.toDouble().pow(2.0)
        )
        // 屏幕尺寸 将像素转为 英寸
        var screenSize:Double = screenPixelSize / screenDensityDpi
        // 如果屏幕尺寸大于等于 7寸，则判定为 PAD 则设置横屏
        // 如果屏幕尺寸小于 7寸，则判定为 手机 则设置竖屏
        if (screenSize >= 7){
            // 横屏 0
            LMS.getInstance().setScreenOrientation(Config.SCREEN_LANDSCAPE)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }else{
            // 竖屏 1
            LMS.getInstance().setScreenOrientation(Config.SCREEN_PORTRAIT)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // 启动页 布局文件
        this.setContentView(R.layout.activity_splash)

        // 启动页渐显并放大
        val enterAnim = AnimatorSet()
        enterAnim.playTogether(
            ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.splash), "alpha", 0.7f, 1f),
            ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.splash), "scaleX", 1f, 1.1f),
            ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.splash), "scaleY", 1f, 1.1f)
        )
        // The one-second animation ends before the 1500 ms jump below, so the enlarged splash
        // stays still for about half a second.
        enterAnim.duration = 1000
        enterAnim.interpolator = DecelerateInterpolator()
        enterAnim.start()

        // 1500毫秒后进入下一页
        handler.postDelayed({
            startActivity(Intent(this, MainActivity::class.java))
            // Finishing here keeps the splash off the back stack, so pressing back in MainActivity
            // does not return to it.
            finish()
        }, 1500)
    }

    override fun onDestroy() {
        super.onDestroy()
        // 移除未执行的延时任务
        handler.removeCallbacksAndMessages(null)
    }

    override fun onStart() {
        super.onStart()
        /** 虚拟按键设置背景色 */
        window.navigationBarColor = ContextCompat.getColor(
            this, R.color. colorPrimary
        )
    }

    override fun onBackPressed() {

    }
}
