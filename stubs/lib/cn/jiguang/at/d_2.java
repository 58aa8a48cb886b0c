// Stand-in for a JCore (JPush) internal logger under its shrunk name; only dead helpers in app/util/AppUtils.kt name it.
package cn.jiguang.at;

public class d_2 {
    public static void g(String tag, String msg) { android.util.Log.e(tag, msg); }
}
