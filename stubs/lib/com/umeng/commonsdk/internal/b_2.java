// Stand-in for UMeng analytics (not served here): only the members the app calls; records events in memory.
package com.umeng.commonsdk.internal;
import android.content.Context;
import com.umeng.commonsdk.framework.UMLogDataProtocol;
public class b_2 {
    private static final b_2 I = new b_2();
    public final UMLogDataProtocol b = new UMLogDataProtocol() {
        public org.json.JSONObject a(long ts) { return null; }
        public void d(Object msg) { }
        public void e(Object msg, int id) { }
    };
    public static b_2 a(Context context) { return I; }
}
