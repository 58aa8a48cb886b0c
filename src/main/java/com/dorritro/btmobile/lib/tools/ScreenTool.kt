package com.dorritro.btmobile.lib.tools

import android.content.res.Resources
import com.blankj.utilcode.util.ScreenUtils
import kotlin.math.sqrt

object ScreenTool {
    /** A screen whose diagonal is 7 inches or more counts as a tablet (landscape layouts). */
    @JvmStatic
    fun isPad(): Boolean {
        val w = ScreenUtils.getScreenWidth().toDouble()
        val h = ScreenUtils.getScreenHeight().toDouble()
        return sqrt(w * w + h * h) / Resources.getSystem().displayMetrics.densityDpi >= 7.0
    }
}
