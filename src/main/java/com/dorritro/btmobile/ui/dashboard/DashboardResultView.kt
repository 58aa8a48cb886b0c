/*
 * Draws an arc gauge with five layers: a grey track arc, a gradient fill arc running from the
 * track start to the current pointer angle, a small solid centre disc inside a ring, and a
 * rotating pointer made of a centre line, a bar across the track and two arrowheads. The
 * voltageState setter maps a state code to four colour resources, which onDraw applies to the
 * disc, ring, pointer and gradient. All geometry is derived from the view width in onSizeChanged
 * and onDraw, and the centre sits at (width/2, width/2). setSpeed turns values into angles with
 * valueToAngle and animates between them with one reused ValueAnimator. It passes this view to a
 * DashboardAnimatorUpdateListener and the optional callback to OnEndAnimatorListener.
 */
package com.dorritro.btmobile.ui.dashboard

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import app.dashboard.listener.DashboardAnimatorUpdateListener
import com.blankj.utilcode.util.SizeUtils
import com.dorritro.btmobile.ui.R

/**
 * 用于显示电源直流结果的仪表盘控件，该仪表盘支持完全自定义的外观
 *
 */
class DashboardResultView : View {

    companion object {
        const val INITIAL_STATE = 0

    }

    /**
     * 当前电压状态对应的颜色
     */
    private var stateColor = 0

    /**
     * Second pointer colour, used for the bar across the track and both arrowheads.
     */
    private var stateColorSecond = 0

    /**
     * Colour of the fill gradient's first stop, at the track start.
     */
    private var stateColorStart = 0

    /**
     * Gradient colour from the end of the sweep (sweepAngle/360 of a turn) round to the full
     * circle.
     */
    private var stateColorEnd = 0


    /**
     * 最小刻度
     */
    var minSpeed = 0f

    /**
     * 最大刻度
     */
    var maxSpeed = 60f
        set(value) {
            // pointerAngle is stored as an angle, so after a scale change the pointer keeps its
            // position until the next setSpeed.
            field = value
            invalidate()
        }

    /**
     * 指针旋转的起始角度
     */
    private var startAngle = 210f

    /**
     * 指针可旋转的角度
     */
    var sweepAngle = 120f

    /**
     * 基础角度
     */
    var baseAngle = 225f

    /**
     * 指针圆弧的宽度
     */
    var borderSize = 160f
        set(value) {
            // Sets the stroke of both track and fill arcs. onSizeChanged overwrites this with
            // getItemWidth(), so a layout value only lasts until the first size change.
            field = value
            borderPaint.strokeWidth = field
            fillPaint.strokeWidth = field
            invalidate()
        }

    /**
     * 指针圆弧的颜色
     */
    var borderColor = Color.parseColor("#b7b7b7")
        set(value) {
            field = value
            borderPaint.color = field
            invalidate()
        }

    /**
     * 中心实心圆的颜色
     */
    var textBorderAColor = Color.parseColor("#08b400")
        set(value) {
            field = value
            textBorderAPaint.color = field
            invalidate()
        }

    /**
     * 中心圆环的颜色
     */
    var textBorderColor = Color.parseColor("#08b400")
        set(value) {
            field = value
            textBorderPaint.color = field
            invalidate()
        }

    /**
     * 填充圆弧的颜色
     */
    var fillColor = Color.parseColor("#d83a78")
        set(value) {
            field = value
            fillPaint.color = field
            invalidate()
        }

    /**
     * 指针的颜色
     */
    var fillColor3 = Color.parseColor("#08b400")
        set(value) {
            field = value
            fillPaint3.color = field
            invalidate()
        }



    var voltageState = 1
        set(value) {
            field = value

            // The four state colours come from the vol_green resources for 1, vol_yellow for 2,
            // vol_blue for 12 and vol_red for any other value. They are only read in onDraw, so
            // the change appears on the next draw.
            when(voltageState){

                1->{
                    stateColor = ContextCompat.getColor(context, R.color.vol_green)
                    stateColorSecond = ContextCompat.getColor(context, R.color.vol_green_second)
                    stateColorStart = ContextCompat.getColor(context, R.color.vol_green_start)
                    stateColorEnd = ContextCompat.getColor(context, R.color.vol_green_end)
                }

                2->{
                    stateColor = ContextCompat.getColor(context, R.color.vol_yellow)
                    stateColorSecond = ContextCompat.getColor(context, R.color.vol_yellow_second)
                    stateColorStart = ContextCompat.getColor(context, R.color.vol_yellow_start)
                    stateColorEnd = ContextCompat.getColor(context, R.color.vol_yellow_end)
                }

                12->{
                    stateColor = ContextCompat.getColor(context, R.color.vol_blue)
                    stateColorSecond = ContextCompat.getColor(context, R.color.vol_blue_second)
                    stateColorStart = ContextCompat.getColor(context, R.color.vol_blue_start)
                    stateColorEnd = ContextCompat.getColor(context, R.color.vol_blue_end)
                }

                else->{
                    stateColor = ContextCompat.getColor(context, R.color.vol_red)
                    stateColorSecond = ContextCompat.getColor(context, R.color.vol_red_second)
                    stateColorStart = ContextCompat.getColor(context, R.color.vol_red_start)
                    stateColorEnd = ContextCompat.getColor(context, R.color.vol_red_end)
                }

            }

        }



    /**
     * 指针圆弧的正方形边框
     */
    private val arcRect = RectF()

    /**
     * Square for the centre ring: inset 38% of the width per side, so its diameter is 24% of the
     * width (144 at width 600).
     */
    private val innerArcRect = RectF()

    /**
     * Square for the solid disc: inset 46% per side, so its diameter is 8% of the width and it
     * lies inside innerArcRect.
     */
    private val outerArcRect = RectF()


    /**
     * Main pointer stroke, 3% of the width; the bar across the track uses 60% of this.
     */
    private fun getLineWidth(): Float {
        return width * 0.03f
    }

    /**
     * 中心圆环的线宽
     */
    private fun getBorderWidth(): Float {
        return width * 0.015f
    }

    /**
     * 指针圆弧的宽度及指针端部的长度
     */
    private fun getItemWidth(): Float {
        // At width 600 this is 78. onSizeChanged copies it into borderSize, so the bar drawn with
        // it spans exactly the track's thickness.
        return width * 0.13f
    }


    /**
     * 圆弧距控件边缘的距离
     */
    private var padding = 0f
        get() = width / 25f

    private fun getCenterX(): Float {
        return width / 2f
    }


    /**
     * Uses width, not height. onMeasure makes the view width/2 + width/6 tall, so only a sixth of
     * the width below the centre is visible.
     */
    private fun getCenterY(): Float {
        return width / 2f
    }



    /**
     * 指针当前对应的角度
     */
    var pointerAngle = baseAngle
        set(value) {
            // onDraw reads this for the fill length (pointerAngle - baseAngle) and for every
            // pointer rotation; setting it does not request a redraw.
            field = value
        }


    private val borderPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        color = borderColor
        strokeWidth = borderSize
        strokeCap = Paint.Cap.BUTT
    }

    /**
     * 填充圆弧的画笔
     */
    private val fillPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        color = fillColor
        strokeWidth = borderSize
        strokeCap = Paint.Cap.BUTT
    }


    /**
     * 中心实心圆的画笔
     */
    private val textBorderAPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL_AND_STROKE
        color = textBorderAColor
        strokeWidth =  0f
        strokeCap = Paint.Cap.ROUND
    }

    /**
     * 中心圆环的画笔
     */
    private val textBorderPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        color = textBorderColor
        strokeWidth = SizeUtils.dp2px(8f).toFloat()
        strokeCap = Paint.Cap.ROUND
    }

    /**
     * 指针的画笔
     */
    private val fillPaint3 = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = fillColor3
        strokeWidth =  1f
        strokeCap = Paint.Cap.BUTT
    }



    /**
     * Reused by every setSpeed call; its float values are angles in degrees, not speeds.
     */
    private val animator: ValueAnimator = ValueAnimator.ofFloat().apply {
        interpolator = AccelerateDecelerateInterpolator()
    }

    /**
     * 转速表上最后定格的速度
     */
    var speed = 0f

    /**
     * 数值转角度
     * @param speedValue Float
     * @return Float
     */
    private fun valueToAngle(speedValue: Float): Float {
        // Linear map onto the track. With min 0, max 60, sweep 120 and baseAngle 210, a value of
        // 30 gives 30/60*120+210 = 270, which is straight up. Values above maxSpeed land past the
        // track end.
        return (speedValue - minSpeed) / (maxSpeed - minSpeed) * sweepAngle + baseAngle
    }

    /**
     * 设置指针旋转到指定的速度
     */
    fun setSpeed(
        targetSpeed: Int,
        duration: Long,
        function: (() -> Unit)? = null
    ) {
        var tempSpeed = targetSpeed.toFloat()
        // Only the lower bound is applied here.
        if (tempSpeed < minSpeed) {
            tempSpeed = minSpeed
        }

        // The animation starts at the angle of the current speed property.
        animator.setFloatValues(valueToAngle(speed), valueToAngle(tempSpeed))
        // One update and one end listener per run, so an earlier run's callback does not run again.
        animator.removeAllUpdateListeners()
        animator.removeAllListeners()
        animator.addUpdateListener(DashboardAnimatorUpdateListener(this))
        animator.addListener(OnEndAnimatorListener(function))
        animator.duration = duration
        animator.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // ValueAnimator.cancel() also reports onAnimationEnd, so a pending setSpeed callback still
        // runs when the view leaves the window.
        if (animator.isRunning) {
            animator.cancel()
        }
    }

    override fun onDraw(canvas: Canvas) {

        textBorderPaint.strokeWidth = getBorderWidth()

        // State colours are pushed into the paints on every draw, so the paints never need
        // rebuilding.
        textBorderAPaint.color = stateColor
        textBorderPaint.color = stateColor

        // A full 360° sweep with useCenter fills the small disc.
        canvas.drawArc(outerArcRect,
            0f,
            360f,
            true,
            textBorderAPaint)


        textBorderPaint.strokeWidth = getBorderWidth()

        canvas.drawArc(innerArcRect,
            0f,
            360f,
            true,
            textBorderPaint)

        // Track drawn clockwise from startAngle; with the defaults it runs from 210 to 330, the
        // upper arc.
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, borderPaint)


        // A SweepGradient starts at 3 o'clock. Its stops at 0 and sweepAngle/360 (1/3 for 120°)
        // ramp from the start colour to the end colour over exactly the track, then hold the end
        // colour.
        val sweepGradient = SweepGradient(getCenterX(), getCenterY()
            , intArrayOf(stateColorStart,  stateColorEnd, stateColorEnd), floatArrayOf(0f, sweepAngle/360, 1f))

        fillPaint.shader = sweepGradient

        //填充圆环
        canvas.save()
        // The rotation carries the gradient's 0° to the track start, so the fill is drawn from 0.
        // With pointer 270 and base 210 it sweeps 60°, which is half the track and half the colour
        // ramp.
        canvas.rotate(startAngle,  getCenterX(), getCenterY())
        canvas.drawArc(arcRect, 0f, pointerAngle - baseAngle, false, fillPaint)
        canvas.restore()

        fillPaint3.strokeWidth = getLineWidth()
        fillPaint3.color = stateColor

        //指针
        canvas.save()
        canvas.rotate(pointerAngle, getCenterX(), getCenterY())
        // Drawn along +x, then rotated. At width 600 it runs from (300,300) to (450,300), a
        // quarter of the width long.
        canvas.drawLine(getCenterX(), getCenterY(), width * 0.75f, width / 2f, fillPaint3)
        canvas.restore()


        fillPaint3.strokeWidth = getLineWidth() * 0.6f
        fillPaint3.color = stateColorSecond




        //指针
        canvas.save()
        canvas.rotate(pointerAngle, getCenterX(), getCenterY())
        // At width 600 the bar spans from the track's outer edge at radius 276 (x 576) inward by
        // 78 to radius 198. This matches the band that onSizeChanged sets.
        canvas.drawLine(width - padding, getCenterY(), width - padding - getItemWidth(), width/2f, fillPaint3)
        canvas.restore()




        val path = Path()

        // Arrowhead unit, 2% of the width (12 at width 600).
        val width6  = width * 0.02f


        // The tip sits 0.8 units inside the outer edge (566.4) and the base 1.5 units further out
        // (584.4), so the arrowhead points toward the centre.
        path.moveTo(width - padding - width6*0.8f, getCenterY())

        path.lineTo(width - padding - width6*0.8f + width6*1.5f , getCenterY() + width6)

        path.lineTo(width - padding - width6*0.8f + width6*1.5f , getCenterY() - width6)
        path.close()


        canvas.save()
        canvas.rotate(pointerAngle, getCenterX(), getCenterY())
        canvas.drawPath(path, fillPaint3)
        canvas.restore()


        val path2 = Path()


        // This arrowhead mirrors the first at the band's inner edge: its tip is at 507.6 and its
        // base at 489.6, so it points outward.
        path2.moveTo(width - padding - getItemWidth() + width6*0.8f, getCenterY())

        path2.lineTo(width - padding - getItemWidth() + width6*0.8f + - width6*1.5f , getCenterY() + width6)

        path2.lineTo(width - padding - getItemWidth() + width6*0.8f + -width6*1.5f , getCenterY() - width6)
        path2.close()


        canvas.save()
        canvas.rotate(pointerAngle, getCenterX(), getCenterY())
        canvas.drawPath(path2, fillPaint3)
        canvas.restore()


    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)

        // Only the width spec counts: width 600 gives height 300 + 100 = 400.
        val size = MeasureSpec.getSize(widthMeasureSpec)  / 6

        setMeasuredDimension(width , width/2 + size)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        //指针背景圆弧
        borderSize = getItemWidth()

        // The indexed set calls RectF.set(left, top, right, bottom). Insetting by half the stroke
        // plus padding puts the stroke's outer edge padding from the view edge: width 600, stroke
        // 78 and padding 24 give 63..537.
        arcRect[borderSize / 2f + padding,
                borderSize / 2f + padding,
                width - borderSize / 2f - padding] = width - borderSize / 2f - padding

        innerArcRect[width*0.38f,
                width*0.38f,
                width - width*0.38f] = width - width*0.38f

        outerArcRect[width*0.46f,
                width*0.46f,
                width - width*0.46f] = width - width*0.46f



    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        val typedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.DashboardResultView, defStyleAttr, 0)
        //根据attr文件中定义的名字来获取相应的值或者资源id，此处的内容可以随自己需要而定
        //最大刻度
        try {
            maxSpeed = typedArray.getInt(R.styleable.DashboardResultView_voltage_maxSpeed,
                maxSpeed.toInt()).toFloat()

            minSpeed = typedArray.getInt(R.styleable.DashboardResultView_voltage_minSpeed,
                minSpeed.toInt()).toFloat()

            startAngle = typedArray.getInt(R.styleable.DashboardResultView_voltage_startAngle, startAngle.toInt()).toFloat()

            sweepAngle = typedArray.getInt(R.styleable.DashboardResultView_voltage_sweepAngle, sweepAngle.toInt()).toFloat()

            borderSize = typedArray.getDimension(R.styleable.DashboardResultView_voltage_borderSize,
                borderSize)

            borderColor = typedArray.getColor(R.styleable.DashboardResultView_voltage_borderColor,
                borderColor)
            // Falls back to borderColor as already read from the attributes, not to fillColor's
            // own default.
            fillColor = typedArray.getColor(R.styleable.DashboardResultView_voltage_fillColor,
                borderColor)

            // Going through the setter loads the state colours; before that they are 0, which is
            // transparent.
            voltageState = typedArray.getInteger(R.styleable.DashboardResultView_voltage_state, 1)

        } catch (e: Exception) {

        } finally {
            // Runs whether or not reading succeeded; an exception is discarded, and the properties
            // not yet read keep their defaults.
            typedArray.recycle()
        }
        speed = minSpeed
        // Aligning baseAngle with startAngle makes valueToAngle(minSpeed), the fill arc and the
        // track begin at the same angle, in place of the field default of 225.
        baseAngle = startAngle
        pointerAngle = baseAngle

        val dm = resources.displayMetrics
        val densityDpi = dm.densityDpi
    }
}
