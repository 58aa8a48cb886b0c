/*
 * Builds an AlertDialog whose body is a padded TextView. setMessage fills and aligns it,
 * setLeftListener adds the positive button, and show creates and displays the dialog. The setters
 * return this for chaining and must be called before show.
 */
package com.dorritro.lms.sdk.weiget;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/** Message dialog with one button that closes it (after the listener, if any). */
public class LmsClassicDialog {
    private final AlertDialog.Builder mBuilder;
    private android.widget.TextView mMessage;

    public LmsClassicDialog(Activity activity) {
        mBuilder = new AlertDialog.Builder(activity);
        mMessage = new android.widget.TextView(activity);
        mMessage.setPadding(48, 32, 48, 0);
        mBuilder.setView(mMessage);
    }

    public LmsClassicDialog setMessage(String msg, int gravity) {
        mMessage.setText(msg);
        mMessage.setGravity(gravity);
        return this;
    }

    public LmsClassicDialog setLeftListener(int textRes, View.OnClickListener listener) {
        mBuilder.setPositiveButton(textRes, (d, w) -> {
            // The listener receives the message TextView as its view, and AlertDialog dismisses
            // itself after the positive click either way.
            if (listener != null) listener.onClick(mMessage);
        });
        return this;
    }

    public void show() {
        mBuilder.show();
    }
}
