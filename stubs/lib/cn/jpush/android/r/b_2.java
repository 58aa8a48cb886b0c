// Stand-in for a JPush internal logger under its shrunk name; only dead helpers in app/util/AppUtils.kt name it.
package cn.jpush.android.r;

public class b_2 {
    public static void f(String tag, String msg) { android.util.Log.w(tag, msg); }
}
