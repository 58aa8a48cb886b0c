/*
 * A ViewPager that ignores touch, so the page changes only from code.
 */
package com.dorritro.btmobile.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/** A ViewPager that pages only through setCurrentItem, never by a swipe. */
class NoScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    /**
     * Returning false lets child pages still receive their own touches.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?) = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?) = false

    /**
     * The one-argument form jumps without animation; setCurrentItem(item, true) still animates.
     */
    override fun setCurrentItem(item: Int) = super.setCurrentItem(item, false)
}
