/*
 * Click listener that finishes the LmsEnvConfigureActivity passed to its constructor, ignoring the
 * clicked view.
 */
package app.lms.click;

import android.view.View;

import com.dorritro.lms.sdk.activity.LmsEnvConfigureActivity;

/**
 * 描述：点击finish
 */
public final class FinishEnvConfigClickListener implements View.OnClickListener {

    /**
     * The listener holds the activity strongly for as long as any view keeps the listener.
     */
    public final LmsEnvConfigureActivity activity;

    @Override
    public final void onClick(View it) {
        this.activity.finish();
    }

    public FinishEnvConfigClickListener(LmsEnvConfigureActivity configureActivity) {
        this.activity = configureActivity;
    }
}
