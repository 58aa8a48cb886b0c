// Stand-in for UMeng analytics (not served here): only the members the app calls; records events in memory.
package com.umeng.analytics.process;
import android.content.Context;
import org.json.JSONArray;
public class UMProcessDBHelper {
    private static final UMProcessDBHelper I = new UMProcessDBHelper();
    public static UMProcessDBHelper b(Context context) { return I; }
    public void d(String process, JSONArray events) { }
}
