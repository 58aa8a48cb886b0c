// Stand-in for UMeng analytics (not served here): only the members the app calls; records events in memory.
package com.umeng.commonsdk.debug;
public class UMLog { public static void a(String msg, int level, String sep) { android.util.Log.w("UMLog", msg); } }
