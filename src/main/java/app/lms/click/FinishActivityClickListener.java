/*
 * Click listener that finishes the LmsBaseActivity it was built with, whichever view was clicked.
 */
package app.lms.click;

import android.view.View;

import com.dorritro.lms.sdk.activity.LmsBaseActivity;

/**
 * 描述：点击finish
 */
public final class FinishActivityClickListener implements View.OnClickListener {
    /**
     * This is a strong reference, so the activity stays reachable while the listener is
     * registered.
     */
    public final LmsBaseActivity activity;

    @Override
    public final void onClick(View it) {
        this.activity.finish();
    }

    public FinishActivityClickListener(LmsBaseActivity baseActivity) {
        this.activity = baseActivity;
    }
}
