// Stand-in for UMeng analytics (not served here): only the members the app calls; records events in memory.
package com.umeng.commonsdk.utils;
import android.content.Context;
public class UMUtils {
    public static boolean t(Context context) { return context != null; }
    public static String f(Context context) { try { return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName; } catch (Exception e) { return ""; } }
    public static String e(Context context) { try { return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode); } catch (Exception e) { return "0"; } }
}
