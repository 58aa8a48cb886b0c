/*
 * Dialog key listener that swallows all key events by returning true, so the dialog's default
 * handling, including Back, never runs.
 */
package app.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * @描述: 拦截对话框的按键事件
 */
public final class ConsumeKeyListener implements DialogInterface.OnKeyListener {
    public final static ConsumeKeyListener INSTANCE;

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back keys are consumed here, so they cannot dismiss the dialog.
        return true;
    }

    static {
        ConsumeKeyListener instance = new ConsumeKeyListener();
        INSTANCE = instance;
    }
}
