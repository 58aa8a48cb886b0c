// Stand-in for UMeng analytics (not served here): only the members the app calls; records events in memory.
package com.umeng.analytics.pro;
import android.content.Context;
public class l { public static void g(Context context) { } }
