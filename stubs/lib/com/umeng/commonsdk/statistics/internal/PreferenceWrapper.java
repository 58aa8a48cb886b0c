// Stand-in for UMeng analytics (not served here): only the members the app calls; records events in memory.
package com.umeng.commonsdk.statistics.internal;
import android.content.Context;
import android.content.SharedPreferences;
public class PreferenceWrapper { public static SharedPreferences a(Context context) { return context == null ? null : context.getSharedPreferences("umeng_general_config", 0); } }
