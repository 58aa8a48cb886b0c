/*
 * Every level checks the static isDebug flag first, so one assignment turns all logging on or off.
 * String.valueOf turns a null msg into the text "null" before it reaches Log.
 */
package com.dorritro.lms.sdk.utils;

import android.util.Log;

/** LMS log, written only when isDebug is on. */
public class TLog {
    public static boolean isDebug = false;

    public static void i(String tag, String msg) { if (isDebug) Log.i(tag, String.valueOf(msg)); }
    public static void d(String tag, String msg) { if (isDebug) Log.d(tag, String.valueOf(msg)); }
    public static void w(String tag, String msg) { if (isDebug) Log.w(tag, String.valueOf(msg)); }
    public static void e(String tag, String msg) { if (isDebug) Log.e(tag, String.valueOf(msg)); }
}
