// Stand-in for UMeng analytics (not served here): only the members the app calls; records events in memory.
package com.umeng.commonsdk.statistics.common;
public class DeviceConfig { public static Object l() { return null; } }
