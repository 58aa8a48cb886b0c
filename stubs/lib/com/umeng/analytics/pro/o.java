// Stand-in for UMeng analytics (not served here): only the members the app calls; records events in memory.
package com.umeng.analytics.pro;
import android.content.Context;
import com.umeng.commonsdk.statistics.common.ReportPolicy;
import org.json.JSONObject;
public class o {
    public static Context a_4;
    public static Object b;
    public static java.lang.reflect.Method c_4;
    private static final o I = new o();
    public final Object n = new Object();
    public boolean l, m;
    public final D d = new D();
    public static class D { public ReportPolicy.ReportStrategy c() { return new ReportPolicy.ReportStrategy(); } }
    public static o a(Context context) { if (a_4 == null && context != null) a_4 = context.getApplicationContext(); return I; }
    public JSONObject b(long ts) { return new JSONObject(); }
    /**
     * The handlers c, d, f, g, h and j have empty bodies in this stub, so calling them records or
     * sends nothing.
     */
    public void c(Object msg) { }
    public void d(boolean b) { }
    public void f(boolean b) { }
    public void g(Context context) { }
    public void h() { }
    public void j(Object msg) { }
}
