// Stand-in for UMeng analytics (not served here): only the members the app calls; records events in memory.
package com.umeng.commonsdk.config;
public class FieldManager { public static boolean d(String field) { return false; } }
