package com.dorritro.lms.sdk.activity;

import android.content.Context;
import android.content.Intent;

/** The login screen shown as a dialog (dialog theme in the manifest). */
public class LmsLoginDialogActivity extends LmsLoginActivity {
    public static void startActivity(Context context, int mode) {
        start(context, new Intent(context, LmsLoginDialogActivity.class).putExtra("MODE", mode));
    }
}
