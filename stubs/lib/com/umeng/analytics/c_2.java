// Stand-in for UMeng analytics (not served here): only the members the app calls; records events in memory.
package com.umeng.analytics;
import android.content.Context;
public class c_2 {
    public static String[] a = new String[2];
    public static String[] a(Context context) { return a; }
}
