// Stand-in for UMeng analytics (not served here): only the members the app calls; records events in memory.
package com.umeng.commonsdk.statistics.common;
public class MLog {
    public static boolean a;
    public static void a(String msg) { android.util.Log.d("MLog", msg); }
    public static void d(String msg) { android.util.Log.d("MLog", msg); }
    public static void f(Throwable t) { android.util.Log.e("MLog", "", t); }
    public static void e(String tag, String msg, Throwable t) { android.util.Log.e(tag, msg, t); }
}
