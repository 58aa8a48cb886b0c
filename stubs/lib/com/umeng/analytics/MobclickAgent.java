// Stand-in for UMeng analytics (not served here): only the members the app calls; records events in memory.
package com.umeng.analytics;
public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }
}
