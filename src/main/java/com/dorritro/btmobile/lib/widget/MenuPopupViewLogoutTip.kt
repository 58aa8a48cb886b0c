/*
 * A no-argument callback that opens the main screen with an extra of "action" = "logout". It picks
 * the landscape route when the screen diagonal is at least 7 inches.
 */
package com.dorritro.btmobile.lib.widget

import android.content.res.Resources
import com.blankj.utilcode.util.ScreenUtils
import com.alibaba.android.arouter.launcher.ARouter
import kotlin.math.pow
import kotlin.math.sqrt

internal object MenuPopupViewLogoutTip : () -> Unit {
    override fun invoke() {
        val width = ScreenUtils.getScreenWidth()
        val height = ScreenUtils.getScreenHeight()
        val display = Resources.getSystem().displayMetrics
        // 屏幕对角线英寸数，>= 7 时进入横屏主页
        val inch = sqrt(width.toDouble().pow(2.0) + height.toDouble().pow(2.0)) / display.densityDpi
        // For example, 1200×1920 px at 240 dpi gives about 2264 px / 240 ≈ 9.4 in, which selects
        // "/app/main".
        val mainActivity = if (inch >= 7.0) {
            "/app/main"
        } else {
            "/app/main/port"
        }
        ARouter.getInstance().build(mainActivity).run {
            extras.putString("action", "logout")
            navigation()
        }
    }
}
