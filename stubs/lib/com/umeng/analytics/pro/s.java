// Stand-in for UMeng analytics (not served here): only the members the app calls; records events in memory.
package com.umeng.analytics.pro;
import android.content.Context;
public class s {
    public static Context a_4;
    public static class a { public static final s a = new s(); }
    public void b(String id, Object map, long duration, String superProperties) {
        synchronized (com.umeng.analytics.b_2.a.a) { com.umeng.analytics.b_2.a.a.events.add(id); }
    }
}
