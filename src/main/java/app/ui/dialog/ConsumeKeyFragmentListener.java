/*
 * Dialog key listener that consumes every key event by returning true, so Back and other keys
 * never reach the dialog's default handling.
 */
package app.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * @描述: 拦截对话框的按键事件
 */
public final class ConsumeKeyFragmentListener implements DialogInterface.OnKeyListener {
    public final static ConsumeKeyFragmentListener INSTANCE;

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Because the event is consumed here, Back will not close the dialog.
        return true;
    }

    static {
        ConsumeKeyFragmentListener instance = new ConsumeKeyFragmentListener();
        INSTANCE = instance;
    }
}
