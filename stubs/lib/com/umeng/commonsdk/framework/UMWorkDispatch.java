// Stand-in for UMeng analytics (not served here): only the members the app calls; records events in memory.
package com.umeng.commonsdk.framework;
import android.content.Context;
/** Hands each work event to its protocol at once. */
public class UMWorkDispatch {
    public static void d(Context context, int what, UMLogDataProtocol p, Object msg) { if (p != null) p.e(msg, what); }
    public static void f(Context context, int what, UMLogDataProtocol p, Object msg, long delay) { }
}
