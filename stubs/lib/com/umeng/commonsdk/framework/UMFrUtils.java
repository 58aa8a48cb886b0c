// Stand-in for UMeng analytics (not served here): only the members the app calls; records events in memory.
package com.umeng.commonsdk.framework;
import android.content.Context;
public class UMFrUtils { public static String g(Context context) { return context.getPackageName(); } }
