// Stand-in for UMeng analytics (not served here): only the members the app calls; records events in memory.
package com.umeng.commonsdk.debug;
public class UMRTLog {
    public static void i(String tag, String msg) { android.util.Log.i(tag, msg); }
    public static void e(String tag, String msg) { android.util.Log.e(tag, msg); }
}
