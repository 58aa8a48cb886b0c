/*
 * A TextView that draws a blue ring over its text, from the top going clockwise by sweepAngle
 * degrees. sweepAngle and the animator are public. Drawing the ring depends on whatever changes
 * sweepAngle calling invalidate. When the animator carries a CountDownStartListener, its end calls
 * listener.onFinish unless the animation was cancelled first.
 */
package com.dorritro.btmobile.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The skip button of the start advert: a ring that fills over countDownTime seconds. */
class CountDownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    var countDownTime = 5
    var animator: ValueAnimator? = null
    /**
     * 0 draws nothing and 360 draws a full ring.
     */
    var sweepAngle = 0f
    /**
     * Read by CountDownStartListener at the end of the animation; a null listener means the finish
     * passes silently.
     */
    var listener: OnCountDownListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 6f; color = Color.parseColor("#1E88E5") }
    private val rect = RectF()

    interface OnCountDownListener {
        fun onFinish()
    }

    fun setOnCountDownListener(listener: OnCountDownListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A 3 px inset is half the 6 px stroke, so the ring is not clipped at the view edges.
        rect.set(3f, 3f, width - 3f, height - 3f)
        canvas.drawArc(rect, -90f, sweepAngle, false, paint)
    }
}
