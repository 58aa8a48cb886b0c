/*
 * Draws a horizontal progress bar whose filled part is a two-color gradient and whose remainder is
 * a flat color. Numeric labels and tick marks can appear above the bar, or, when those are off, a
 * pointer image above the end of the fill. The constructor reads XML attributes, and init builds
 * the paints and zeroes the layout offsets of disabled decorations, so onDraw and onMeasure use
 * one set of formulas for every mode. setProgressAnime animates toward a target by calling
 * setProgress on each frame, and setProgress triggers a redraw.
 */
package com.dorritro.btmobile.lib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dorritro.btmobile.lib.R;

public class MyScaleView extends View {

    public Paint tickPaint;
    public Paint subtickPaint;
    /**
     * Shared by both bar rects: it carries the gradient shader while the filled part is drawn and
     * falls back to its plain color for the rest.
     */
    public Paint fillPaint;
    public Paint textPaint;

    /**
     * Decoded from pointIcon in init. It stays null if decoding fails, and a null bitmap disables
     * the pointer.
     */
    public Bitmap pointBitmap;

    /**
     * A new animator replaces this on every setProgressAnime call. The old one is kept only so
     * that it can be cancelled.
     */
    public ValueAnimator animator;

    // 进度起始位，中止位，均分几个区间
    public int start = 0, end = 100, average = 5;
    // 进度值
    public float progress = 20;
    //是否需要刻度
    public boolean needScale = false;
    //图片的宽高
    public float bitmapHeight = 0, bitmapWidth = 0;
    //颜色值
    public int[] colors = new int[]{0xFFFF4639, 0xFFCDD513};
    // 划过的颜色
    public int backgroundColor = 0xFFFF4539;
    //刻度偏移值
    public float strokeWidth = dpToPx(1f), scaleHeight, tickOffset = dpToPx(1.5f), viewHeight, textSize, barOffset = dpToPx(3.8f);
    //刻度个数 总刻度个数
    public int majorTickCount = 20, minorTickCount = 48;

    /**
     * Resource id handed to BitmapFactory.decodeResource in init.
     */
    public int pointIcon;

    public MyScaleView(Context context) {
        this(context, null);
        // 计算结果未被使用
        dpToPx(0.5f);
    }

    public MyScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 计算结果未被使用
        dpToPx(0.5f);

        // All attributes must be read before init runs, because init decodes the pointer from
        // pointIcon, zeroes sizes based on needScale and clamps progress against start and end.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyScaleView);
        start = a.getInt(R.styleable.MyScaleView_start, 0);
        end = a.getInt(R.styleable.MyScaleView_end, 100);
        average = a.getInt(R.styleable.MyScaleView_average, 5);
        needScale = a.getBoolean(R.styleable.MyScaleView_need_scale, false);
        // Dimension attributes come back in pixels, and the dp defaults are converted so they
        // match.
        viewHeight = a.getDimension(R.styleable.MyScaleView_view_height, dpToPx(21.5f));
        scaleHeight = a.getDimension(R.styleable.MyScaleView_scale_height, dpToPx(6.6f));
        textSize = a.getDimension(R.styleable.MyScaleView_text_size, dpToPx(7.7f));
        backgroundColor = a.getColor(R.styleable.MyScaleView_background_color, 0xFFFF4639);
        colors[0] = a.getColor(R.styleable.MyScaleView_start_color, 0xFFFF4639);
        colors[1] = a.getColor(R.styleable.MyScaleView_end_color, 0xFF3CDF5F);
        pointIcon = a.getResourceId(R.styleable.MyScaleView_point_icon, 999999);
        progress = a.getFloat(R.styleable.MyScaleView_progress, 0);
        // This count divides the bar into equal segments for the thin divider lines. It does not
        // control the ticks above the bar.
        minorTickCount = a.getInteger(R.styleable.MyScaleView_maxScale_number, 48);
        // Five tick intervals per labeled interval: with average 5 there are 25, and every fifth
        // tick lines up with a label.
        majorTickCount = average * 5;
        init();
        a.recycle();
    }

    public MyScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
        // 计算结果未被使用
        dpToPx(0.5f);
    }

    private void init() {
        fillPaint = new Paint();
        fillPaint.setColor(backgroundColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        tickPaint = new Paint();
        tickPaint.setColor(getContext().getResources().getColor(R.color.scale_text));
        tickPaint.setStrokeWidth(strokeWidth);
        tickPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(getContext().getResources().getColor(R.color.scale_text));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        subtickPaint = new Paint();
        subtickPaint.setColor(getResources().getColor(R.color.scale_bg));
        subtickPaint.setStrokeWidth(dpToPx(0.5f));
        subtickPaint.setAntiAlias(true);

        pointBitmap = BitmapFactory.decodeResource(getResources(), pointIcon);
        if (pointBitmap != null) {
            bitmapHeight = pointBitmap.getHeight();
            bitmapWidth = pointBitmap.getWidth();
        }

        // Without the scale, the label row, the tick row and their gaps get zero size, so the bar
        // or pointer starts at the top edge.
        if (!needScale) {
            barOffset = 0;
            textSize=0;
            scaleHeight=0;
            strokeWidth=0;
        }

        // The bitmap's size only pushes the bar down and inward when the pointer is actually
        // drawn, and onDraw draws it only when the scale is off.
        if (needScale || pointBitmap == null) {
            bitmapHeight = 0;
            bitmapWidth = 0;
        }

        // With neither scale nor pointer, every offset above the bar is zero, so the bar starts at
        // y = 0.
        if (!needScale && pointBitmap == null) {
            tickOffset = 0;
        }

        // Pins an XML progress outside start..end; for example, progress 150 with end 100 is drawn
        // as 100.
        if (progress < start) {
            progress = start;
        }

        if (progress > end) {
            progress = end;
        }
    }

    /**
     * Uses the current display density, so on a 3x screen dpToPx(3.8f) returns 11.4 px. Field
     * initializers can call it because the View constructor has already set getContext() before
     * this class's fields are initialized.
     */
    public final float dpToPx(float value) {
        Resources r = getContext().getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, r.getDisplayMetrics());
    }

    public int getAverage() {
        return average;
    }

    public int getEnd() {
        return end;
    }

    public float getProgress() {
        return progress;
    }

    public int getStart() {
        return start;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (needScale) {
        // 绘制文字
            for (int i = 0; i <= average; i++) {
                canvas.save();
                // (end - start) / average is integer division, so each label is start plus a
                // whole-number step: 0..100 with average 5 gives 0, 20, 40, 60, 80, 100.
                float text = start + (end - start) / average * i;
                // Labels and ticks share one horizontal mapping: x starts at two thirds of
                // textSize, and the span is the width minus twice textSize. For example, width 300
                // and textSize 21 give an origin of 14 and a span of 258, so labels sit 51.6 px
                // apart.
                canvas.drawText("" + ((int) text), textSize / 3 * 2 + (getWidth() - textSize * 2) / average * i, textSize, textPaint);
            }

            // 绘制刻度
            for (int i = 0; i <= majorTickCount; i++) {
                canvas.save();
                // Every fifth tick sits under a label at full height. The others start 3.3 dp
                // lower, and all ticks end at textSize + tickOffset + scaleHeight.
                if (i % 5 == 0) {
                    canvas.drawLine(textSize / 3 * 2 + (getWidth() - textSize * 2) / majorTickCount * i, textSize + tickOffset, textSize / 3 * 2 + (getWidth() - textSize * 2) / majorTickCount * i, textSize + tickOffset + scaleHeight, tickPaint);
                } else {
                    canvas.drawLine(textSize / 3 * 2 + (getWidth() - textSize * 2) / majorTickCount * i, textSize + tickOffset + dpToPx(3.3f), textSize / 3 * 2 + (getWidth() - textSize * 2) / majorTickCount * i, textSize + tickOffset + scaleHeight, tickPaint);
                }
            }
        }

        if (pointBitmap != null && !needScale) {
            // Without the scale, textSize and strokeWidth are zero, so the left edge is fraction ×
            // (width − bitmapWidth). The image's center therefore lands on the fill's end, which
            // is at bitmapWidth / 2 plus that same offset. Example: start 0, end 100 and progress
            // 25 put it a quarter of the way along.
            canvas.drawBitmap(pointBitmap, textSize / 3 * 2 + ((progress - start) / (end - start)) * (getWidth() - bitmapWidth - textSize * 2 + strokeWidth), 0, null);
        }

        // 绘制渐变
        fillPaint.setShader(new LinearGradient(0, 0, getWidth(), viewHeight, colors, null, Shader.TileMode.CLAMP));
        // The gradient runs from (0, 0) to (width, viewHeight) across the whole view, not just the
        // filled part, so its colors stay fixed in place while the fill grows. The rect's top sits
        // below every decoration row, using the same sum that onMeasure uses for height.
        canvas.drawRect(bitmapWidth / 2 + textSize / 3 * 2, bitmapHeight + textSize + tickOffset + scaleHeight + barOffset, bitmapWidth / 2 + textSize / 3 * 2 + ((progress - start) / (end - start)) * (getWidth() - bitmapWidth - textSize * 2 + strokeWidth), bitmapHeight + textSize + tickOffset + scaleHeight + barOffset + viewHeight, fillPaint);
        // Clearing the shader makes the next rect use fillPaint's plain backgroundColor; without
        // this the remainder would repeat the gradient.
        fillPaint.setShader(null);
        // 划过的背景
        canvas.drawRect(bitmapWidth / 2 + textSize / 3 * 2 + ((progress - start) / (end - start)) * (getWidth() - bitmapWidth - textSize * 2 + strokeWidth), bitmapHeight + textSize + tickOffset + scaleHeight + barOffset, bitmapWidth / 2 + textSize / 3 * 2 + (getWidth() - bitmapWidth - textSize * 2 + strokeWidth), bitmapHeight + textSize + tickOffset + scaleHeight + barOffset + viewHeight, fillPaint);

        // 绘制子刻度 细条
        for (int i = 1; i < minorTickCount; i++) {
            canvas.save();
            // Dividers are drawn last so they sit on top of both rects, at i / minorTickCount of
            // the bar span. i runs from 1 to minorTickCount − 1 and skips both ends, so the
            // default of 48 gives 47 lines.
            canvas.drawLine(bitmapWidth / 2 + textSize / 3 * 2 + i * (getWidth() - bitmapWidth - textSize * 2) / minorTickCount, bitmapHeight + textSize + tickOffset + scaleHeight + barOffset, bitmapWidth / 2 + textSize / 3 * 2 + i * (getWidth() - bitmapWidth - textSize * 2) / minorTickCount, bitmapHeight + textSize + tickOffset + scaleHeight + barOffset + viewHeight, subtickPaint);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        int minWidth = (int) dpToPx(144);
        int minHeight;
        int widthSize;

        // EXACTLY uses the given size. AT_MOST ignores the offered maximum and asks for the 144 dp
        // minimum plus padding and the width of the active decoration. UNSPECIFIED returns the
        // bare minimum without padding.
        if (specModeWidth == MeasureSpec.EXACTLY) {
            widthSize = specSizeWidth;
        } else {
            if (specModeWidth == MeasureSpec.AT_MOST) {
                if (needScale) {
                    widthSize = (int) (minWidth + getPaddingLeft() + textSize + getPaddingRight());
                } else if (pointBitmap == null) {
                    widthSize = minWidth + getPaddingLeft() + getPaddingRight();
                } else {
                    widthSize = (int) (minWidth + getPaddingLeft() + bitmapWidth + getPaddingRight());
                }
            } else {
                widthSize = minWidth;
            }
        }

        // Height follows the same three modes. Under AT_MOST the sum mirrors the rows onDraw
        // stacks in each mode; for example, with neither scale nor pointer it is padding plus
        // viewHeight.
        if (specModeHeight == MeasureSpec.EXACTLY) {
            minHeight = specSizeHeight;
        } else {
            if (specModeHeight == MeasureSpec.AT_MOST) {
                if (needScale) {
                    minHeight = (int) (getPaddingTop() + textSize + viewHeight + tickOffset + barOffset +  scaleHeight+ getPaddingBottom());
                } else if (pointBitmap != null) {
                    minHeight = (int) (getPaddingTop()  + viewHeight + barOffset+ bitmapHeight + tickOffset + getPaddingBottom());
                } else {
                    minHeight = (int) (getPaddingTop()  + viewHeight+ getPaddingBottom());
                }
            } else {
                minHeight = (int) viewHeight;
            }
        }

        setMeasuredDimension(widthSize, minHeight);
    }

    /**
     * Keeps five ticks per interval, as the constructor does. average must be at least 1, because
     * onDraw divides by it and by majorTickCount.
     */
    public void setAverage(int average) {
        this.average = average;
        majorTickCount = average * 5;
        invalidate();
    }

    /**
     * The array becomes LinearGradient stops with null positions, so the colors are spaced evenly,
     * and it must hold at least two entries.
     */
    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setEnd(int end) {
        this.end = end;
        invalidate();
    }

    /**
     * The value is stored as given; only init and setProgressAnime clamp it. postInvalidate lets
     * this be called from any thread, including the animator's update callback.
     */
    public synchronized void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }

    /**
     * Cancelling first means only the newest target drives progress. The new animation starts from
     * the current value, even if that is mid-animation, and runs for 1000 ms.
     */
    public synchronized void setProgressAnime(float progress) {
        if (animator == null) {
            animator = new ValueAnimator();
        }
        animator.cancel();

        // 999999 is treated as a request to go to start. It is checked before clamping, which
        // would otherwise pin it to end.
        if (progress == 999999) {
            progress = start;
        }

        if (progress > end) {
            progress = end;
        }

        if (progress < start) {
            progress = start;
        }

        animator = ValueAnimator.ofFloat(getProgress(), progress);
        animator.setRepeatCount(0);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                setProgress(progress);
            }
        });
        animator.start();
    }

    public void setScaleHeight(int scaleHeight) {
        this.scaleHeight = scaleHeight;
        invalidate();
    }

    public void setStart(int start) {
        this.start = start;
        invalidate();
    }

    /**
     * Takes pixels, not dp. When needScale is false, init's zeroing of textSize is not redone, so
     * a nonzero value here still shifts the bar.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
        invalidate();
    }
}
