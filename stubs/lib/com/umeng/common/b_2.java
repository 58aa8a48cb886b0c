// Stand-in for UMeng analytics (not served here): only the members the app calls; records events in memory.
package com.umeng.common;
import android.content.Context;
import android.content.SharedPreferences;
public class b_2 {
    private final SharedPreferences sp;
    private b_2(Context c) { sp = c.getSharedPreferences("umeng_common", 0); }
    public static b_2 a(Context context) { return new b_2(context); }
    public SharedPreferences e() { return sp; }
    public static void c(Context context, String name) { context.getSharedPreferences(name, 0).edit().clear().apply(); }
    public static void d(Context context, String name, String key, String value) { context.getSharedPreferences(name, 0).edit().putString(key, value).apply(); }
}
