/*
 * Detects the soft keyboard opening and closing by watching the height of the window's visible
 * area after each layout pass. The constructor registers a global layout listener on the
 * activity's decor view. Each callback compares the new visible height with the last accepted one
 * and reports a large drop as a show and a large rise as a hide. Reports go to the
 * onSoftKeyBoardChangeListener field, which callers assign directly.
 */
package com.dorritro.btmobile.lib.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;


//软键盘显示监听工具
public class SoftKeyBoardListener {
    public View decorView;
    public OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;
    /**
     * Last accepted visible height in pixels, where 0 means no baseline has been recorded yet.
     */
    public int previousHeight;

    public SoftKeyBoardListener(final Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        decorView.getWindowVisibleDisplayFrame(r);
                        int height = r.height();
                        System.out.println(""+height);
                        // The first layout pass only records the baseline, so a keyboard that is
                        // already open at that moment is never reported as shown.
                        if (previousHeight == 0) {
                            previousHeight = height;
                            return;
                        }
                        // The 200 threshold is in raw pixels, not dp. Changes of 200 or less are
                        // ignored and leave the baseline as it was. Example: going from 2000 to
                        // 1200 reports keyBoardShow(800), and then going from 1200 back to 2000
                        // reports keyBoardHide(800).
                        if (previousHeight == height) {
                            return;
                        } else if (previousHeight - height > 200) {
                            // 软键盘弹出：定位到当前获得焦点的输入框
                            if (onSoftKeyBoardChangeListener != null) {
                                onSoftKeyBoardChangeListener.keyBoardShow(previousHeight - height);
                            }
                            // The baseline moves even when no listener is set, so events that
                            // happen before assignment are dropped rather than queued.
                            previousHeight = height;
                        } else if (height - previousHeight > 200) {
                            // 软键盘收起
                            if (onSoftKeyBoardChangeListener != null) {
                                onSoftKeyBoardChangeListener.keyBoardHide(height - previousHeight);
                            }
                            previousHeight = height;
                        }
                    }
                });
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
