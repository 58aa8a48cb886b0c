/*
 * Wraps a ProgressDialog that a back press cannot cancel. show and dismiss first check isShowing,
 * so repeated calls do nothing extra.
 */
package com.dorritro.lms.sdk.weiget;

import android.app.ProgressDialog;
import android.content.Context;

/** Loading indicator with a message. */
public class LmsLoadDialog {
    private final ProgressDialog mDialog;

    public LmsLoadDialog(Context context) {
        mDialog = new ProgressDialog(context);
        mDialog.setCancelable(false);
    }

    /**
     * The text resource is resolved through the dialog's own context.
     */
    public void setMessage(int resId) {
        mDialog.setMessage(mDialog.getContext().getString(resId));
    }

    public void show() {
        if (!mDialog.isShowing()) mDialog.show();
    }

    public void dismiss() {
        if (mDialog.isShowing()) mDialog.dismiss();
    }
}
