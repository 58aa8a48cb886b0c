// Stand-in for UMeng analytics (not served here): only the members the app calls; records events in memory.
package com.umeng.analytics.pro;
public class d_2 {
    public static String[] c = {"id", "ts", "du", "ds", "duration", "pn", "token", "device_name", "device_model", "device_brand", "country", "city", "channel", "province", "appkey", "app_version", "access", "launch", "pre_app_version", "terminate", "uuid", "$st_fl", "$stfl", "ekv", "uid"};
}
