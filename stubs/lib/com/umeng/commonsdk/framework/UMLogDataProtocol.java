// Stand-in for UMeng analytics (not served here): only the members the app calls; records events in memory.
package com.umeng.commonsdk.framework;
import org.json.JSONObject;
public interface UMLogDataProtocol {
    JSONObject a(long ts);
    void d(Object msg);
    void e(Object msg, int id);
}
