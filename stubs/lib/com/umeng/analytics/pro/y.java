// Stand-in for UMeng analytics (not served here): only the members the app calls; records events in memory.
package com.umeng.analytics.pro;
import android.content.Context;
public class y {
    private static final y I = new y();
    private String id = java.util.UUID.randomUUID().toString();
    public static y b() { return I; }
    public String f(Context context) { return id; }
    public boolean h(Context context) { return false; }
}
