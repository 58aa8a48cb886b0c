// Stand-in for UMeng analytics (not served here): only the members the app calls; records events in memory.
package com.umeng.commonsdk.utils;
public class c_2 {
    public static String a_4 = "umeng_child";
    public static boolean c() { return false; }
}
