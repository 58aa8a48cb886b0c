/*
 * A vertical wheel that draws a list of strings around its centre, offset by a pixel scroll. Touch
 * drags change totalScrollY within the item bounds, and lifting the finger starts a
 * SmoothScrollTimerTask on a single-thread scheduler. That task gets this view and the remaining
 * distance to the nearest item. Messages on the main-thread handler redraw the wheel (1000) or
 * report the selected index (3000). Detaching cancels the task and shuts the scheduler down, and
 * the next smooth scroll creates a new one.
 */
package com.dorritro.btmobile.ui.picker.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** A wheel picker: drag the items, it settles on the nearest one (SmoothScrollTimerTask) and reports it. */
public class LoopView extends View {
    public interface OnItemSelectedListener { void onItemSelected(int index); }

    /**
     * The pixel offset from the item at initPosition; positive values move toward later items. It
     * is reset to 0 whenever the items or the initial position change.
     */
    public int totalScrollY;
    /**
     * Work posted here from the scheduler thread runs on the main thread, where drawing and the
     * listener call are allowed.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 1000) invalidate();
        else if (msg.what == 3000) onItemSelected();
        return true;
    });
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> future;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<>();
    private OnItemSelectedListener listener;
    /**
     * Sizes are in pixels: with an item height of 80 and 5 visible items, the view is 400 px tall.
     */
    private int initPosition, itemHeight = 80, visibleCount = 5;
    private float lastY;

    public LoopView(Context context) { this(context, null); }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(40f);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setItems(List<String> items) { this.items = items; totalScrollY = 0; invalidate(); }

    public void setInitPosition(int position) { initPosition = position; totalScrollY = 0; invalidate(); }

    public void setListener(OnItemSelectedListener listener) { this.listener = listener; }

    public int getSelectedItem() {
        if (items.isEmpty()) return -1;
        // Example: initPosition 2, totalScrollY 130 and itemHeight 80 give 2 + round(1.625) = 4,
        // which is then clamped to size − 1. An empty list returns -1.
        int i = initPosition + Math.round(totalScrollY / (float) itemHeight);
        return Math.max(0, Math.min(items.size() - 1, i));
    }

    public void cancelScroll() {
        // cancel(true) may interrupt a running step; the future is cleared so a later call skips
        // it.
        if (future != null && !future.isCancelled()) { future.cancel(true); future = null; }
    }

    /** Scrolls smoothly so that the nearest item sits in the middle. */
    public void smoothScroll() {
        cancelScroll();
        // The scheduler is shut down on detach, so a wheel that is attached again gets a fresh one
        // here.
        if (executor.isShutdown()) executor = Executors.newSingleThreadScheduledExecutor();
        int target = (getSelectedItem() - initPosition) * itemHeight;
        // Example: totalScrollY 130 rounds to item 4 with initPosition 2, so the target is 160 and
        // the task gets 30 px to cover. It runs first with no delay, then every 10 ms.
        future = executor.scheduleWithFixedDelay(new SmoothScrollTimerTask(this, target - totalScrollY), 0, 10, TimeUnit.MILLISECONDS);
    }

    private void onItemSelected() { if (listener != null && !items.isEmpty()) listener.onItemSelected(getSelectedItem()); }

    @Override
    protected void onDetachedFromWindow() {
        cancelScroll();
        executor.shutdownNow();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The requested height is ignored, so the wheel always shows exactly visibleCount rows.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), itemHeight * visibleCount);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int middle = getHeight() / 2;
        // The fractional item index that sits at the vertical centre.
        float first = initPosition + totalScrollY / (float) itemHeight;
        for (int i = 0; i < items.size(); i++) {
            float y = middle + (i - first) * itemHeight;
            // Items more than one row outside the view are skipped rather than drawn off canvas.
            if (y < -itemHeight || y > getHeight() + itemHeight) continue;
            // Only an item within half a row of the centre is black; all others are grey.
            paint.setColor(Math.abs(y - middle) < itemHeight / 2f ? Color.BLACK : Color.GRAY);
            // Adding a third of the text size to the baseline roughly centres the glyphs on y.
            canvas.drawText(items.get(i), getWidth() / 2f, y + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: cancelScroll(); lastY = event.getY(); break;
            case MotionEvent.ACTION_MOVE:
                totalScrollY += (int) (lastY - event.getY());
                lastY = event.getY();
                // These bounds keep the centre between the first and last item: with 5 items,
                // initPosition 2 and row height 80, the range is -160 to 160.
                int min = -initPosition * itemHeight, max = (items.size() - 1 - initPosition) * itemHeight;
                totalScrollY = Math.max(min, Math.min(max, totalScrollY));
                invalidate();
                break;
            // UP, CANCEL and every other action settle the wheel on the nearest item.
            default: smoothScroll();
        }
        // The view consumes every event, so it keeps receiving the MOVE events after DOWN.
        return true;
    }
}
