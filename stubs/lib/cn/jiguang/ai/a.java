// Stand-in for a JCore (JPush) internal logger under its shrunk name; only dead helpers in app/util/AppUtils.kt name it.
package cn.jiguang.ai;

public class a {
    public static void d(String tag, String msg) { android.util.Log.d(tag, msg); }
}
