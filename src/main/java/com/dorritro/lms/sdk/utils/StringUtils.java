/*
 * Provides text checks for emptiness and the e-mail pattern, plus a code-to-message lookup that
 * resolves string resources by name at runtime in the app's own package.
 */
package com.dorritro.lms.sdk.utils;

import android.content.Context;

/** Message text for a server/HTTP code: string resource http_code<code>, http_code_z<code>, else http_code_else. */
public class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmail(CharSequence s) {
        return s != null && android.util.Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    public static String getResString(Context context, int code) {
        return getResString(context, String.valueOf(code));
    }

    public static String getResString(Context context, String code) {
        String pkg = context.getPackageName();
        // For code 401, the lookup tries http_code401, then http_code_z401, then http_code_else.
        // getIdentifier returns 0 for each missing name, and when all three are missing the text
        // "401" comes back.
        int id = context.getResources().getIdentifier("http_code" + code, "string", pkg);
        if (id == 0) id = context.getResources().getIdentifier("http_code_z" + code, "string", pkg);
        if (id == 0) id = context.getResources().getIdentifier("http_code_else", "string", pkg);
        return id == 0 ? String.valueOf(code) : context.getString(id);
    }
}
