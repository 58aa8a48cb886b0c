package com.dorritro.btmobile.lib.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.dorritro.module.battery.activity.report.GenerateReportDialog;
import com.dorritro.module.battery.activity.report.GenerateReportDialog$6;

//软键盘显示监听工具
public class SoftKeyBoardListener {
    public View decorView;
    public OnSoftKeyBoardChangeListener listener;
    /**
     * A value of 0 means no layout has been measured yet; the first layout stores the baseline.
     */
    public int previousHeight;

    public SoftKeyBoardListener(final Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        // The visible frame shrinks while the soft keyboard covers part of the
                        // window.
                        decorView.getWindowVisibleDisplayFrame(r);
                        int height = r.height();
                        System.out.println(""+height);
                        if (previousHeight == 0) {
                            previousHeight = height;
                            return;
                        }
                        // A change of 200 px or less in either direction leaves previousHeight as
                        // it was. Small shifts are therefore measured against the last keyboard
                        // event, not the last layout.
                        if (previousHeight == height) {
                            return;
                        } else if (previousHeight - height > 200) {
                            // 软键盘弹出：定位到当前获得焦点的输入框
                            if (listener != null) {
                                // The listener must be a GenerateReportDialog$6; the cast throws
                                // ClassCastException for any other implementation.
                                GenerateReportDialog dialog = ((GenerateReportDialog$6) listener).dialog;
                                // Only the first focused input in this order is scrolled to.
                                if (dialog.firstInputFocused) {
                                    GenerateReportDialog.scrollToInput(dialog, dialog.firstInput);
                                } else if (dialog.secondInputFocused) {
                                    GenerateReportDialog.scrollToInput(dialog, dialog.secondInput);
                                } else if (dialog.thirdInputFocused) {
                                    GenerateReportDialog.scrollToInput(dialog, dialog.thirdInput);
                                } else if (dialog.fourthInputFocused) {
                                    GenerateReportDialog.scrollToInput(dialog, dialog.fourthInput);
                                }
                            }
                            // The baseline moves only after a keyboard show or hide has been
                            // handled.
                            previousHeight = height;
                        } else if (height - previousHeight > 200) {
                            // 软键盘收起
                            if (listener != null) {
                                GenerateReportDialog.scrollToInput(((GenerateReportDialog$6) listener).dialog, null);
                            }
                            previousHeight = height;
                        }
                    }
                });
    }

    public interface OnSoftKeyBoardChangeListener {
    }
}
