// Stand-in for UMeng analytics (not served here): only the members the app calls; records events in memory.
package com.umeng.analytics.pro;
public class j {
    public static String b = "eventId is reserved", c_4 = "eventId is empty", d = "map is empty", e = "map key is reserved",
            m = "uid is empty", n = "uid is longer than 64", o = "provider is longer than 32";
}
