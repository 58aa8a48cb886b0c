/*
 * Click listener whose handler does nothing, shared through one static instance. Setting it marks
 * the view clickable without attaching an action.
 */
package app.ui.activity.listener;

import android.view.View;

/**
 * 点击不做处理
 */
public final class VersionClickListener implements View.OnClickListener {
    public final static VersionClickListener INSTANCE;

    @Override
    public final void onClick(View view) {
    }

    static {
        VersionClickListener instance = new VersionClickListener();
        INSTANCE = instance;
    }
}
