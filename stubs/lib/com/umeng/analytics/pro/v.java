// Stand-in for UMeng analytics (not served here): only the members the app calls; records events in memory.
package com.umeng.analytics.pro;
import android.content.Context;
public class v { public static void b(Context context) { } }
