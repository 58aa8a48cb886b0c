// Stand-in for UMeng analytics (not served here): only the members the app calls; records events in memory.
package com.umeng.commonsdk;
import android.content.Context;
import com.umeng.analytics.MobclickAgent;
public class UMConfigure {
    public static boolean g;
    public static final Object h = new Object();
    public static int j, k;
    public static MobclickAgent.PageMode l_2 = MobclickAgent.PageMode.AUTO;
    public static String appKey, channel;
    public static void init(Context context, String key, String ch, int type, String pushSecret) {
        appKey = key; channel = ch; g = true;
        com.umeng.analytics.b_2.a_4 = context.getApplicationContext();
    }
    public static boolean getInitStatus() { return g; }
}
