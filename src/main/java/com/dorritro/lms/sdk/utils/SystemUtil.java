/*
 * Gathers facts about the device and app: orientation, app name, version from PackageInfo, free
 * memory and external storage as formatted sizes, and screen resolution and diagonal. It also has
 * a RelativeLayout rule helper and returns the top Activity through utilcode's ActivityUtils.
 */
package com.dorritro.lms.sdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ActivityUtils;

public class SystemUtil {
    public static boolean isScreenOriatationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static void addRule(View view, int verb, int anchor) {
        // Only a view whose layout params are RelativeLayout.LayoutParams gets the rule; a null
        // view or any other view is left untouched.
        if (view != null && view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) view.getLayoutParams()).addRule(verb, anchor);
        }
    }

    public static Activity getCurrentActivity() {
        return ActivityUtils.getTopActivity();
    }

    /**
     * A failed package lookup returns null, which the version getters turn into "" and 0.
     */
    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppVersionName(Context context) {
        PackageInfo p = info(context);
        return p == null || p.versionName == null ? "" : p.versionName;
    }

    public static long getAppVersionCode(Context context) {
        PackageInfo p = info(context);
        return p == null ? 0 : p.versionCode;
    }

    public static String getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Formatter.formatFileSize returns a localized size text such as "1.50 GB", not a number.
        return Formatter.formatFileSize(context, mi.availMem);
    }

    public static String getAvailableExternalStorage(Context context) {
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return Formatter.formatFileSize(context, fs.getAvailableBytes());
    }

    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Written as width*height in pixels, for example 1080*1920.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getScreenInch(Activity activity) {
        if (activity == null) return "";
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Pixels divided by dots per inch give the inches per side. For example, 1080/400 = 2.7
        // and 1920/400 = 4.8 give sqrt(7.29 + 23.04) ≈ 5.51, printed as "5.5".
        double x = dm.widthPixels / dm.xdpi, y = dm.heightPixels / dm.ydpi;
        return String.format(java.util.Locale.US, "%.1f", Math.sqrt(x * x + y * y));
    }
}
