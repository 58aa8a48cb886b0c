// Stand-in for UMeng analytics (not served here): only the members the app calls; records events in memory.
package com.umeng.analytics;
import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
/** Event recorder: every event sent lands in events as "id" or "id {map}". */
public class b_2 {
    public static Context a_4;
    public static class a { public static final b_2 a = new b_2(); }
    public boolean i, m_2;
    public JSONObject j;
    public final List<String> events = new ArrayList<>();
    public String provider, uid;
    public void b(Context context) { i = true; m_2 = true; }
    public boolean h(String id) { return false; }
    public synchronized void d(Context context, String id, Map<String, ?> map, long duration, boolean b) { events.add(id + " " + new JSONObject(map)); }
    public void e(String provider, String uid) { this.provider = provider; this.uid = uid; }
    public void g(Object o) { j = o instanceof JSONObject ? (JSONObject) o : null; }
    public void l() { j = null; }
}
