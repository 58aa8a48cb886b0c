// Stand-in for KProgressHUD (com.kaopiz:kprogresshud, not served): a non-titled dialog with a spinner and an optional label.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD {
    public enum Style { SPIN_INDETERMINATE, PIE_DETERMINATE, ANNULAR_DETERMINATE, BAR_DETERMINATE }

    private final Dialog dialog;
    private final TextView label;

    public KProgressHUD(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        LinearLayout lay = new LinearLayout(context);
        lay.setOrientation(LinearLayout.VERTICAL);
        lay.setGravity(Gravity.CENTER);
        lay.addView(new ProgressBar(context));
        label = new TextView(context);
        label.setVisibility(android.view.View.GONE);
        lay.addView(label);
        dialog.setContentView(lay);
    }

    public static KProgressHUD create(Context context) { return new KProgressHUD(context); }

    /**
     * The style argument is ignored in this stub, which always shows an indeterminate spinner,
     * unlike the library, which draws the chosen style.
     */
    public KProgressHUD setStyle(Style style) { return this; }

    public KProgressHUD setLabel(String text) {
        label.setText(text);
        label.setVisibility(text == null ? android.view.View.GONE : android.view.View.VISIBLE);
        return this;
    }

    public String getLabel() { return label.getText().toString(); }

    public KProgressHUD setCancellable(boolean cancellable) { dialog.setCancelable(cancellable); return this; }

    public KProgressHUD show() { if (!dialog.isShowing()) dialog.show(); return this; }

    public boolean isShowing() { return dialog.isShowing(); }

    public void dismiss() { if (dialog.isShowing()) dialog.dismiss(); }
}
