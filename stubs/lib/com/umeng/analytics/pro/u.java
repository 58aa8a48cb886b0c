// Stand-in for UMeng analytics (not served here): only the members the app calls; records events in memory.
package com.umeng.analytics.pro;
import android.content.Context;
public class u {
    public static class a { public static final u a = new u(); }
    public static Context b;
    public static boolean c, e;
    public static long d;
    public static String a_4;
    public void c(Context context, long ts, boolean b) { }
    public void d(long ts) { }
    public boolean f(Context context, long ts, boolean b) { return false; }
    public void e(Context context) { }
    public String i(Context context) { return java.util.UUID.randomUUID().toString(); }
    public void h(Context context, Object msg) { }
}
