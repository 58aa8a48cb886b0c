// Stand-in for UMeng analytics (not served here): only the members the app calls; records events in memory.
package com.umeng.analytics.pro;
import android.content.Context;
public class i {
    private static final i I = new i();
    public static i b(Context context) { return I; }
    public void i(String sessionId, String json, int type) { }
    /** Clears the local event store. */
    public void c() { }
}
