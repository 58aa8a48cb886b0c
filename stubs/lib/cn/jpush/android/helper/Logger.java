// Stand-in for the JPush logger (not served); only dead helpers in app/util/AppUtils.kt name it.
package cn.jpush.android.helper;

public class Logger {
    public static void d(String tag, String msg) { android.util.Log.d(tag, msg); }
    public static void w(String tag, String msg) { android.util.Log.w(tag, msg); }
    public static void ww(String tag, String msg) { android.util.Log.w(tag, msg); }
}
