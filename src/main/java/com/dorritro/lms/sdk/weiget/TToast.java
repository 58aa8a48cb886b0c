/*
 * Shows a short toast from either a string resource id or literal text; each call builds and shows
 * a new Toast right away.
 */
package com.dorritro.lms.sdk.weiget;

import android.content.Context;
import android.widget.Toast;

public class TToast {
    public static void shortToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void shortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
