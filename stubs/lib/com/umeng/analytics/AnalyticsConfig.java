// Stand-in for UMeng analytics (not served here): only the members the app calls; records events in memory.
package com.umeng.analytics;
public class AnalyticsConfig {
    public static String e = "umeng_debug";
}
