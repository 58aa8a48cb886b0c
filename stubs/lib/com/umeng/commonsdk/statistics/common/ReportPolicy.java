// Stand-in for UMeng analytics (not served here): only the members the app calls; records events in memory.
package com.umeng.commonsdk.statistics.common;
public class ReportPolicy {
    public static class ReportStrategy { }
    public static class ReportQuasiRealtime extends ReportStrategy { }
}
