// Stand-in for UMeng analytics (not served here): only the members the app calls; records events in memory.
package com.umeng.commonsdk.framework;
public interface UMSenderStateNotify {
    void c();
    void b();
}
