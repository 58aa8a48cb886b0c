// Stand-in for UMeng analytics (not served here): only the members the app calls; records events in memory.
package com.umeng.commonsdk.service;
import android.content.Context;
public class UMGlobalContext { public static Context a(Context context) { return context == null ? null : context.getApplicationContext(); } }
