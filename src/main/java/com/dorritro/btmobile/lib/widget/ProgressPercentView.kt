/*
 * Draws a horizontal percentage bar: a rounded outline, a rounded background, a fill clipped to
 * that shape, and a centred "NN%" label. The label turns from progressColor to white where the
 * fill passes beneath it. init reads the colours, the starting percent and the corner radius from
 * XML attributes. onMeasure caches the measured size, and setProgress clamps a new value and
 * invalidates the view. onDraw then rebuilds the whole picture from these fields on every pass.
 */
package com.dorritro.btmobile.lib.widget

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.blankj.utilcode.util.SizeUtils
import com.dorritro.btmobile.lib.R

class ProgressPercentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
        private val primaryColor = Color.parseColor("#DD3535")
        private val whiteColor = Color.parseColor("#FFFFFF")

        private val strokePaint: Paint
        /**
         * This resolves to 0 px, so each strokeWidth / 2 inset below is 0 and both paints draw
         * hairline strokes.
         */
        private val strokeWidth: Float = SizeUtils.dp2px(0F).toFloat()
        var progressColor: Int = 0
        private var bgColor: Int = 0
        private var strokeColor: Int = 0//内边框进度条颜色

        //视图的宽、高
        private var viewWidth: Int = 0
        private var viewHeight: Int = 0

        /**
         * A fraction from 0 to 1 that drives both the fill width and the label; init overwrites
         * the default of 1 from progressValue.
         */
        private var progress: Float = 1F         //进度（0到1之间）
        /**
         * Read from XML once; setProgress changes progress but leaves this value alone.
         */
        private var progressValue: Int = 0         //进度值（0到100之间）
        private var roundRadius: Float = 0f
        private val progressPaint: Paint
        private val textPaint: Paint
        private val textBounds: Rect


        init {
            val a = context.theme.obtainStyledAttributes(
                attrs, R.styleable.ProgressPercentView, defStyleAttr, 0
            )
            // If a read throws, the fields not yet assigned keep their initial 0. The TypedArray
            // is recycled in every case.
            try {
                progressColor = a.getColor(R.styleable.ProgressPercentView_progress_percent_color, primaryColor)
                bgColor = a.getColor(R.styleable.ProgressPercentView_progress_percent_bg_color, whiteColor)
                strokeColor = a.getColor(R.styleable.ProgressPercentView_progress_percent_stroke_color, primaryColor)
                progressValue = a.getInteger(R.styleable.ProgressPercentView_progress_percent, 0)
                roundRadius = a.getDimension(R.styleable.ProgressPercentView_progress_percent_round, 0f)
            }catch (e:Exception){
                Log.e("123","ProgressPercentView error: ${e.message}")
            }finally {
                a.recycle()
            }

            // Converts the XML percent to a fraction, so 45 becomes 0.45.
            progress = progressValue / 100f
            strokePaint = Paint()
            strokePaint.isAntiAlias = true //设置抗锯齿
            strokePaint.style = Paint.Style.STROKE  //画笔填充类型
            strokePaint.isDither = true  //防抖动
            strokePaint.strokeWidth = strokeWidth //画笔宽度
            strokePaint.strokeCap = Paint.Cap.ROUND //画笔样式：圆角
            progressPaint = Paint()
            progressPaint.isAntiAlias = true //设置抗锯齿
            progressPaint.style = Paint.Style.STROKE  //画笔填充类型
            progressPaint.isDither = true  //防抖动
            progressPaint.strokeWidth = strokeWidth //画笔宽度
            progressPaint.strokeCap = Paint.Cap.ROUND //画笔样式：圆角
            textPaint = Paint()
            textPaint.isAntiAlias = true //设置抗锯齿
            textPaint.isDither = true  //防抖动
            textPaint.color = progressColor
            // Converts 18 sp to px with rounding. At a scaledDensity of 3, 54.5 truncates to 54
            // px.
            val textSize = (18 * Resources.getSystem().displayMetrics.scaledDensity + 0.5f).toInt()
            textPaint.textSize = textSize.toFloat()
            textBounds = Rect()

            //动画
            val animator = ValueAnimator.ofFloat()
            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.repeatMode = ValueAnimator.RESTART //重新从头执行
            animator.repeatCount = ValueAnimator.INFINITE //无限次循环执行
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            canvas.save()
            strokePaint.style = Paint.Style.STROKE
            strokePaint.strokeCap = Paint.Cap.ROUND
            strokePaint.color = strokeColor
            // The inset of half a stroke keeps the outline inside the view bounds.
            canvas.drawRoundRect(strokeWidth / 2, strokeWidth / 2, viewWidth - strokeWidth / 2, viewHeight - strokeWidth / 2, roundRadius, roundRadius, strokePaint)

            val progressWidth = viewWidth * progress
            progressPaint.shader = null
            progressPaint.style = Paint.Style.FILL
            progressPaint.strokeCap = Paint.Cap.ROUND
            progressPaint.color = bgColor
            // The offscreen layer holds only the background, so the SRC_IN fill composites against
            // that shape alone and not against the outline.
            val mCount = canvas.saveLayer(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat(), null)
            canvas.drawRoundRect(strokeWidth / 2, strokeWidth / 2, viewWidth - strokeWidth / 2, viewHeight - strokeWidth / 2, roundRadius, roundRadius, progressPaint)
            // SRC_IN keeps fill pixels only where the rounded background already exists, so the
            // rectangular fill takes on the rounded corners.
            progressPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            progressPaint.color = progressColor
            // The fill runs from the left edge to progressWidth; a width of 400 at progress 0.3
            // fills 120 px.
            canvas.drawRect(strokeWidth / 2, strokeWidth / 2, progressWidth - strokeWidth / 2, viewHeight - strokeWidth / 2, progressPaint)
            // This must be cleared, or the next frame's background would be drawn SRC_IN onto an
            // empty layer and would vanish.
            progressPaint.xfermode = null
            //还原画布
            canvas.restoreToCount(mCount)

            // Rounds to a whole percent, so 0.456 becomes "46%".
            val mText = String.format("%.0f", progress * 100)+"%"
            textPaint.getTextBounds(mText, 0, mText.length, textBounds)

            // x and far are the left and right edges of the horizontally centred label.
            val x = viewWidth / 2f - textBounds.width() / 2f
            val far = viewWidth / 2f + textBounds.width() / 2f
            val progressLen = progress * viewWidth
            val mTextWidth = textBounds.width()
            // There are three cases: the fill edge lies inside the label, it lies past the label
            // (all white), or it lies before the label (all progressColor). With a width of 400
            // and a text width of 60, x = 170 and far = 230. Progress 0.5 puts the edge at 200,
            // giving a scale of 0.5, so the left half of the label is white.
            if(progressLen >= x && progressLen < far){
                val mFractionScale = (progressLen - x) / mTextWidth
                // Two stops 0.0001 apart give a hard colour edge instead of a blend. CLAMP keeps
                // white left of the split and progressColor right of it.
                val linearGradient = LinearGradient(x, 0f, x + mTextWidth, 0f, intArrayOf(Color.WHITE, progressColor), floatArrayOf(mFractionScale, mFractionScale + 0.0001F), Shader.TileMode.CLAMP)
                textPaint.shader = linearGradient
            }else if(progressLen > far){
                textPaint.shader = null
                textPaint.color = Color.WHITE
            }else{
                textPaint.shader = null
                textPaint.color = progressColor
            }
            // exactCenterY is negative for text above the baseline, so subtracting it centres the
            // label vertically.
            canvas.drawText(mText, x, viewHeight / 2f - textBounds.exactCenterY(), textPaint)
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            // onDraw uses these cached values, so it depends on measurement having run first.
            viewWidth = measuredWidth
            viewHeight = measuredHeight
        }

        /**
         * Clamps the value into 0..1 and repaints: 130 becomes 1, -5 becomes 0, and 45 becomes
         * 0.45.
         */
        fun setProgress(progressVal: Int) {
            this.progress = when {
                progressVal < 0 -> {
                    0F
                }
                progressVal > 100 -> {
                    1F
                }
                else -> {
                    progressVal / 100f
                }
            }
            invalidate()        //重绘
        }
    }
