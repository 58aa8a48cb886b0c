// Stand-in for UMeng analytics (not served here): only the members the app calls; records events in memory.
package com.umeng.commonsdk.statistics;
public class AnalyticsConstants { public static boolean a; }
