/*
 * Dispatches analytics work events, each identified by an integer id, to a per-process instance of
 * o and to helpers such as u, y, i and b_2, and reacts when the sender reports that the network is
 * back. f(Context) captures the application context once into the static a_4 and returns a
 * singleton held by nested class a. Every other method builds its o instance from a_4, so f must
 * first have been called with a non-null context. e(msg, id) is the dispatcher: it switches on id,
 * reads and writes SharedPreferences, and some branches queue follow-up events back to this same
 * object through UMWorkDispatch. Cases 4352 and 4103 set the flags l and m on the o instance under
 * its lock n, and c() reads those flags to queue 4353 and 4354.
 */
package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.umeng.commonsdk.debug.UMRTLog;
import com.umeng.analytics.pro.i;
import com.umeng.analytics.pro.l;
import com.umeng.analytics.pro.o;
import com.umeng.analytics.pro.u;
import com.umeng.analytics.pro.v;
import com.umeng.analytics.pro.y;
import com.umeng.analytics.process.UMProcessDBHelper;
import com.umeng.commonsdk.config.FieldManager;
import com.umeng.commonsdk.framework.UMFrUtils;
import com.umeng.commonsdk.framework.UMLogDataProtocol;
import com.umeng.commonsdk.framework.UMSenderStateNotify;
import com.umeng.commonsdk.framework.UMWorkDispatch;
import com.umeng.commonsdk.service.UMGlobalContext;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.umeng.commonsdk.statistics.common.MLog;
import com.umeng.commonsdk.statistics.common.ReportPolicy;
import com.umeng.commonsdk.statistics.internal.PreferenceWrapper;
import com.umeng.commonsdk.utils.UMUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles analytics work events and sender state changes.
 */
public class CoreProtocol implements UMLogDataProtocol,UMSenderStateNotify {
    /**
     * Application context shared by every method. Only f writes it, on the first call that passes
     * a non-null context, so until then it stays null and the methods below pass null to o.a.
     */
    public static Context a_4;
    private CoreProtocol(){
    }

    /**
     * Returns the same instance on every call. The context argument matters only while a_4 is
     * still null: later contexts are ignored, and a null argument leaves a_4 unchanged.
     */
    public static CoreProtocol f(Context cxt) {
    	if(a_4 == null && cxt != null){
    		// Stores the application context rather than cxt, so an activity or service passed in
    		// is not held by the static field.
    		a_4 = cxt.getApplicationContext();
    	}
        return a.a;
    }

    /**
     * Holder class. The JVM initializes it once, the first time f reads a.a, so concurrent first
     * calls still see a single instance.
     */
    public static class a{
        public static final CoreProtocol a = new CoreProtocol();
    }

	/**
	 * Delegates straight to the b method of the o instance for timestamp ts; this class keeps no
	 * state of its own for the result.
	 */
	@Override
	public JSONObject a(long ts) {
        return o.a(a_4).b(ts);
	}

	/**
	 * Called when the network becomes available. For each flag set on the o instance, l and then
	 * m, it queues event 4354's partner or 4354 back to this object: l queues 4353 and m queues
	 * 4354. Each flag is read under lock n, the same lock that cases 4352 and 4103 hold when they
	 * set it. When o.a_4 is null, nothing is queued.
	 */
	@Override
	public void c() {
		o sessionTracker = o.a(a_4);
		if(o.a_4 != null){
			synchronized(sessionTracker.n) {
				if(sessionTracker.l){
					UMRTLog.i("MobclickRT", "--->>> network is now available, rebuild instant session data packet.");
					// Handled later by e, case 4353, which calls f(true) on the o instance.
					UMWorkDispatch.d(o.a_4, 4353, f(o.a_4), null);
				}
			}
			synchronized(sessionTracker.n) {
				if(sessionTracker.m){
					// Handled later by e, case 4354, which runs g, h and then d(true) on the o
					// instance.
					UMWorkDispatch.d(o.a_4, 4354, f(o.a_4), null);
				}
			}
		}
	}

	@Override
	public void b() {
		// Only makes sure the tracker instance exists.
		o.a(a_4);
	}

	/**
	 * Passes the message unchanged to the c method of the o instance.
	 */
	@Override
	public void d(Object msg) {
		o.a(a_4).c(msg);
	}

	/**
	 * Handles a work event according to its message id.
	 */
	@Override
	public void e(Object msg, int id) {
    	
    	// Every case below works on this one o instance and reads its a_4 field, not this class's
    	// a_4.
    	o sessionTracker = o.a(a_4);
    	// When c_2.c() is true, only id 4357 is acted on, and every other id returns before
    	// reaching the switch.
    	boolean mSilentProcess = com.umeng.commonsdk.utils.c_2.c();
        if(mSilentProcess){
            // In the silent process only the clean-db event is handled.
            if(id != 4357){
                return;
            }
            // Clears storage through i.b(...).c(), then commits clean=true to the preferences file
            // named by c_2.a_4. If anything throws, the empty catch falls through to the switch,
            // where 4357 has no case, so nothing else runs.
            try{
                UMRTLog.i("MobclickRT", "--->>> clean db in silent mode.");
                i.b(sessionTracker.a_4).c();
                SharedPreferences childPref = sessionTracker.a_4.getApplicationContext().getSharedPreferences(com.umeng.commonsdk.utils.c_2.a_4, 0);
                if(childPref != null){
                    SharedPreferences.Editor editor = childPref.edit();
                    if(editor != null){
                        editor.putBoolean("clean", true);
                        editor.commit();
                    }
                }
                return ;
            }catch(Throwable t){

            }
        }

        // Ids with no case, including 4357 outside the silent process, reach default and do
        // nothing. Default sits mid-switch, but because it ends in break, its position changes no
        // outcome.
        switch (id) {
            case 4353:
            		sessionTracker.f(true);
                break;

            // The timestamp is msg as a Long, or the current time when msg is null. A non-Long msg
            // throws ClassCastException inside the try, and only the final setting of l still
            // happens.
            case 4352:
                {
                    UMRTLog.i("MobclickRT", "--->>> INSTANT_SESSION_START");
                    u sessionState = u.a.a;
                    Context context = sessionTracker.a_4;
                    try{
                        if(u.b == null){
                            u.b = UMGlobalContext.a(context);
                        }
                        long timestamp;
                        if(msg == null){
                            timestamp = System.currentTimeMillis();
                        }else{
                            timestamp = (Long) msg;
                        }
                        SharedPreferences preferences = PreferenceWrapper.a(u.b);
                        if(preferences != null){
                            // Loads the stored a_end_time into u.d, which is 0 when nothing has
                            // been stored yet.
                            u.d = preferences.getLong("a_end_time", 0L);
                            UMRTLog.i("MobclickRT", "------>>> lastActivityEndTime: " + u.d);
                            String lastVersionName = preferences.getString("versionname", "");
                            String currentVersionName = UMUtils.f(u.b);
                            SharedPreferences.Editor editor = preferences.edit();
                            if(editor != null){
                                // There are three outcomes. First, a stored versionname that
                                // differs from the current one forces a new session: o's f(true)
                                // runs and u's c is called with true. Second, if y.b().h returns
                                // true (the log ties this branch to more than 30 seconds since the
                                // last session), c is called with false. Otherwise u.c is cleared
                                // and nothing is written. An empty stored versionname, as on first
                                // run, never counts as an upgrade.
                                if(!TextUtils.isEmpty(lastVersionName) && !lastVersionName.equals(currentVersionName)){
                                    UMRTLog.i("MobclickRT", "--->>> requestNewInstantSessionIf: version upgrade");
                                    editor.putLong("session_start_time", timestamp);
                                    editor.commit();
                                    o.a(u.b).f(true);
                                    UMRTLog.i("MobclickRT", "--->>> force generate new session: session id = " + y.b().f(u.b));
                                    // u.c marks that this event began a new session; case 4103
                                    // reads it and clears it.
                                    u.c = true;
                                    sessionState.c(u.b, timestamp, true);
                                }else if(y.b().h(u.b)){
                                    UMRTLog.i("MobclickRT", "--->>> More then 30 sec from last session.");
                                    u.c = true;
                                    editor.putLong("session_start_time", timestamp);
                                    editor.commit();
                                    sessionState.c(u.b, timestamp, false);
                                }else{
                                    UMRTLog.i("MobclickRT", "--->>> less then 30 sec from last session, do nothing.");
                                    u.c = false;
                                }
                            }
                        }
                    }catch(Throwable t){

                    }
                    // Set even when the block above threw, so a later c() queues 4353.
                    synchronized(sessionTracker.n) {
                        sessionTracker.l = true;
                    }
                }
                break;

            case 4354:
            		// Queued by c() and by 8208. Runs g, h and then d(true), in that order.
            		sessionTracker.g(sessionTracker.a_4);
	                sessionTracker.h();
	                sessionTracker.d(true);
                break;
            case 4105:
                sessionTracker.h();
                break;
            case 8209:
                sessionTracker.f(false);
                break;
            case 8208:
                // Does no work inline; it queues 8209, which calls f(false), and then 4354.
                UMRTLog.i("MobclickRT", "--->>> receive DELAY_BUILD_ENVELOPE event.");
                UMWorkDispatch.d(sessionTracker.a_4, 8209, f(sessionTracker.a_4), null);
                UMWorkDispatch.d(sessionTracker.a_4, 4354, f(sessionTracker.a_4), null);
                break;
            // msg must be a JSONObject holding provider, uid and ts. getString and getLong throw
            // when a key is missing; the catch then drops the rest, after f(true), g and h have
            // already run.
            case 4101:
                UMRTLog.i("MobclickRT", "--->>> PROFILE_SIGNIN");
                sessionTracker.f(true);
                try{
                    sessionTracker.g(sessionTracker.a_4);
                    sessionTracker.h();
                    JSONObject provObject = (JSONObject) msg;
                    if(provObject != null && provObject.length()>0){
                        String provider = provObject.getString("provider");
                        String uid = provObject.getString("uid");
                        long timestamp = provObject.getLong("ts");

                        // Nothing to do when provider and uid are unchanged.
                        String[] idAndProvider = c_2.a(sessionTracker.a_4);
                        // c_2.a gives provider at index 0 and uid at index 1. This break leaves
                        // the whole switch, not only the if.
                        if(idAndProvider != null && provider.equals(idAndProvider[0]) && uid.equals(idAndProvider[1])){
                            break;
                        }

                        u sessionState = u.a.a;
                        sessionState.d(timestamp);
                        // The id is captured before u's f and c run, so the log below shows the id
                        // in effect before the sign-in.
                        String currentSessionID = y.b().f(sessionTracker.a_4);
                        boolean isNewSessionGenerated = sessionState.f(sessionTracker.a_4, timestamp, false);

                        Context context = sessionTracker.a_4;
                        // The static array c_2.a is updated whether or not the values are
                        // persisted. An empty provider or uid stays in memory but is not written
                        // to au_p and au_u.
                        c_2.a[0] = provider;
                        c_2.a[1] = uid;
                        if(context != null){
                            com.umeng.common.b_2 prefsHelper = com.umeng.common.b_2.a(context);
                            if(!TextUtils.isEmpty(provider) && !TextUtils.isEmpty(uid)){
                                SharedPreferences.Editor editor = prefsHelper.e().edit();
                                editor.putString("au_p", provider);
                                editor.putString("au_u", uid);
                                editor.commit();
                            }
                        }

                        UMRTLog.i("MobclickRT", "--->>> onProfileSignIn: force generate new session: session id = " + currentSessionID);
                        // c with true runs unconditionally; e runs only when f returned true
                        // above.
                        sessionState.c(sessionTracker.a_4, timestamp, true);
                        if(isNewSessionGenerated){
                            sessionState.e(sessionTracker.a_4);
                        }
                    }
                }catch(Throwable t){

                }
                break;
            // Reverses 4101. Only when a non-empty provider and uid are stored does it clear
            // c_2.a, remove au_p and au_u, and run the same d, f, c, e sequence. With nothing
            // stored, only f(true), g and h run. A missing ts throws after f(true) but before g
            // and h.
            case 4102:
                UMRTLog.i("MobclickRT", "--->>> PROFILE_SIGNOFF");
                sessionTracker.f(true);
                try{
                    JSONObject provObject = (JSONObject) msg;
                    if(provObject != null && provObject.length()>0){
                        final long timestamp = provObject.getLong("ts");
                        sessionTracker.g(sessionTracker.a_4);
                        sessionTracker.h();
                        
                        final String[] idAndProvider = c_2.a(sessionTracker.a_4);
                        if(idAndProvider != null && !TextUtils.isEmpty(idAndProvider[0]) && !TextUtils.isEmpty(idAndProvider[1])){
                            u sessionState = u.a.a;
                            sessionState.d(timestamp);
                            UMRTLog.i("MobclickRT", "--->>> onProfileSignIn: force generate new session: session id = " + y.b().f(sessionTracker.a_4));
                            boolean isNewSessionGenerated = sessionState.f(sessionTracker.a_4, timestamp, false);

                            Context context = sessionTracker.a_4;
                            c_2.a[0] = null;
                            c_2.a[1] = null;
                            if(context != null){
                                SharedPreferences preferences = com.umeng.common.b_2.a(context).e();
                                if(preferences != null){
                                    preferences.edit().remove("au_p").remove("au_u").commit();
                                }
                            }
                            
                            sessionState.c(sessionTracker.a_4, timestamp, true);
                            if(isNewSessionGenerated){
                                sessionState.e(sessionTracker.a_4);
                            }
                        }
                    }
                }catch(Throwable t){
                	if(MLog.a){
                		MLog.e("MobclickAgent", " Excepthon  in  onProfileSignOff",t);
                	}
                }
                break;
            case 4103:
                {
                    // msg must be the start time as a Long. A null msg fails when unboxed and a
                    // non-Long msg fails the cast; either way the catch skips straight to setting
                    // m.
                    UMRTLog.i("MobclickRT", "--->>> START_SESSION");
                    u sessionState = u.a.a;
                    Context context = sessionTracker.a_4;
                    try{
                        if(u.b == null && context != null){
                            u.b = context.getApplicationContext();
                        }
                        long startTime = (Long) msg;
                        SharedPreferences preferences = PreferenceWrapper.a(u.b);
                        if(preferences != null){
                            SharedPreferences.Editor editor = preferences.edit();
                            if(editor != null){
                                String lastVersionName = preferences.getString("versionname", "");
                                String currentVersionName = UMUtils.f(u.b);
                                // On a version change, stores the new versioncode and versionname.
                                // The previous versionname and versioncode, plus pre_date and
                                // pre_version, are copied into cur_version, vers_name, vers_code,
                                // vers_date and vers_pre_version. If UMUtils.e does not return a
                                // decimal string, parseInt throws and none of these puts are
                                // committed.
                                if(!TextUtils.isEmpty(lastVersionName) && !lastVersionName.equals(currentVersionName)){
                                    UMRTLog.i("MobclickRT", "--->>> onStartSessionInternal: upgrade version: " + lastVersionName + "-> " + currentVersionName);
                                    int lastVersionCode = preferences.getInt("versioncode", 0);
                                    String preDate = preferences.getString("pre_date", "");
                                    String preVersion = preferences.getString("pre_version", "");
                                    String curVersion = preferences.getString("versionname", "");
                                    editor.putInt("versioncode", Integer.parseInt(UMUtils.e(context)));
                                    editor.putString("versionname", currentVersionName);
                                    editor.putString("vers_date", preDate);
                                    editor.putString("vers_pre_version", preVersion);
                                    editor.putString("cur_version", curVersion);
                                    editor.putInt("vers_code", lastVersionCode);
                                    editor.putString("vers_name", lastVersionName);
                                    editor.commit();
                                    if(u.e){
                                        u.e = false;
                                    }
                                    // If case 4352 began a session, this completes it with u's
                                    // f(..., true) and then e. Otherwise the upgrade path only
                                    // stores versions.
                                    if(u.c){
                                        u.c = false;
                                        sessionState.f(u.b, startTime, true);
                                        sessionState.e(u.b);
                                    }
                                }else{
                                    // First run: with no stored versionname, the current version
                                    // is stored without being treated as an upgrade.
                                    if(TextUtils.isEmpty(lastVersionName)){
                                        editor.putInt("versioncode", Integer.parseInt(UMUtils.e(context)));
                                        editor.putString("versionname", currentVersionName);
                                        editor.commit();
                                    }
                                    // When u.c is set, the session id comes from u.i and is kept
                                    // in u.a_4. Otherwise the stored session_id is reused,
                                    // a_start_time is set to startTime, and a_end_time is reset to
                                    // 0. Case 4352 later reads that 0 back into u.d.
                                    if(u.c){
                                        u.c = false;
                                        if(u.e){
                                            u.e = false;
                                        }
                                        u.a_4 = sessionState.i(context);
                                        MLog.a("\u521b\u5efa\u65b0\u4f1a\u8bdd: " + u.a_4);
                                        UMRTLog.i("MobclickRT", "mSessionChanged flag has been set, Start new session: " + u.a_4);
                                    }else{
                                        u.a_4 = preferences.getString("session_id", null);
                                        editor.putLong("a_start_time", startTime);
                                        editor.putLong("a_end_time", 0L);
                                        editor.commit();
                                        MLog.a("\u5ef6\u7eed\u4e0a\u4e00\u4e2a\u4f1a\u8bdd: " + u.a_4);
                                        UMRTLog.i("MobclickRT", "Extend current session: " + u.a_4);
                                        // u.e gates one start of the 8213 counter. Clearing it
                                        // means a later 4103 starts no further chain unless u.e is
                                        // set again. The first 8213 is queued with no delay.
                                        if(u.e){
                                            u.e = false;
                                            if(FieldManager.d("header_foreground_count")){
                                                UMWorkDispatch.f(u.b, 8213, f(u.b), null, 0L);
                                            }
                                        }
                                        // Same g and h steps as 4354, but followed by d(false)
                                        // instead of d(true).
                                        o.a(context).g(context);
                                        o.a(context).h();
                                        o.a(u.b).d(false);
                                    }
                                }
                            }
                        }
                    }catch(Throwable t){

                    }
                    
                    // Set even after a failure above, so a later c() queues 4354.
                    synchronized(sessionTracker.n) {
                        sessionTracker.m = true;
                    }
                }
                break;
            case 4104:
            	// Hands msg unchanged to u's h, together with the context.
            	u.a.a.h(sessionTracker.a_4, msg);
                break;
            case 8210:
                UMRTLog.i("MobclickRT", "--->>> recv BUILD_ENVELOPE_IMMEDIATELY.");
                try{
                    // d(true) runs only in the process where UMUtils.t is true, and not when the
                    // policy from d.c() is ReportQuasiRealtime.
                    if(UMUtils.t(sessionTracker.a_4)){
                        if(!(sessionTracker.d.c() instanceof ReportPolicy.ReportQuasiRealtime)){
                            sessionTracker.d(true);
                        }
                    }
                }catch(Throwable t){

                }
                break;
            case 4106:
                if(msg != null){
                    try{
                        JSONObject obj = (JSONObject) msg;
                        // The __ii value is used as the id for storage. It is removed from obj
                        // before msg.toString() runs, and because obj and msg are the same object,
                        // the stored text no longer contains it. An object without __ii, or with
                        // an empty value, is dropped.
                        if(obj != null && obj.length() > 0 && obj.has("__ii")){
                            String sessionId = obj.optString("__ii");
                            obj.remove("__ii");
                            if(!TextUtils.isEmpty(sessionId)){
                                i.b(sessionTracker.a_4).i(sessionId, msg.toString(), 2);
                            }
                        }
                    }catch(Throwable t){

                    }
                }
                break;
            case 8215:
                // Calls b_2.c with the context and AnalyticsConfig.e.
                com.umeng.common.b_2.c(sessionTracker.a_4, AnalyticsConfig.e);
                break;
            case 8214:
                if(msg != null && msg instanceof JSONObject){
                    try{
                        String startTime = ((JSONObject) msg).optString("startTime");
                        String period = ((JSONObject) msg).optString("period");
                        String debugKey = ((JSONObject) msg).optString("debugkey");
                        
                        // All three of startTime, period and debugkey must be non-empty. optString
                        // yields an empty string for a missing key, so a message lacking any of
                        // them stores nothing.
                        if(!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(period) && !TextUtils.isEmpty(debugKey)){
                            com.umeng.common.b_2.d(sessionTracker.a_4, AnalyticsConfig.e, "startTime", startTime);
                            com.umeng.common.b_2.d(sessionTracker.a_4, AnalyticsConfig.e, "period", period);
                            com.umeng.common.b_2.d(sessionTracker.a_4, AnalyticsConfig.e, "debugkey", debugKey);
                        }
                    }catch(Throwable t){

                    }
                }
                break;
            case 8213:
                // Adds one to fg_count, starting from 0 when unset (for example, a stored 4
                // becomes 5), but only while DeviceConfig.l() is non-null. The event then queues
                // itself again with a 5000 ms delay. Once header_foreground_count is disabled, the
                // re-queue stops as well and the chain ends.
                if(FieldManager.d("header_foreground_count")){
                    if(DeviceConfig.l() != null){
                        SharedPreferences preferences = PreferenceWrapper.a(u.b);
                        if(preferences != null){
                            long foregroundCount = preferences.getLong("fg_count", 0L);
                            SharedPreferences.Editor editor = preferences.edit();
                            if(editor != null){
                                editor.putLong("fg_count", foregroundCount + 1L);
                                editor.commit();
                            }
                        }
                    }
                    // Re-schedule the foreground counter.
                    UMWorkDispatch.f(sessionTracker.a_4, 8213, f(sessionTracker.a_4), null, 5000L);
                }
                break;
            case 4097:
                try{
                    // In the process where UMUtils.t is true, msg goes to j, and d(false) follows
                    // unless __i is "-1". In any other process, msg is stored as a one-element
                    // JSONArray through UMProcessDBHelper under the name from UMFrUtils.g.
                    if(UMUtils.t(sessionTracker.a_4)){
                        if(msg != null){
                            sessionTracker.j(msg);
                        }
                        if(!"-1".equals(((JSONObject)msg).optString("__i"))) {
                            sessionTracker.d(false);
                        }
                    }else{
                        UMProcessDBHelper.b(sessionTracker.a_4).d(UMFrUtils.g(sessionTracker.a_4), new JSONArray().put(msg));
                    }
                }catch(Throwable t){

                }
                break;
            case 4100:
                l.g(sessionTracker.a_4);
                break;
            case 4099:
                v.b(sessionTracker.a_4);
                break;
            // Like 4097, but j is followed by h rather than d, and h runs only when msg is
            // non-null.
            case 4355:
                try{
                    if(UMUtils.t(sessionTracker.a_4)){
                        if(msg != null){
                            sessionTracker.j(msg);
                            sessionTracker.h();
                        }
                    }else{
                        UMProcessDBHelper.b(sessionTracker.a_4).d(UMFrUtils.g(sessionTracker.a_4), new JSONArray().put(msg));
                    }
                }catch(Throwable t){

                }
                break;
            case 4098:
                // Like 4097, but without the process check: j runs, then d(false) unless __i is
                // "-1".
                try{
                	if(msg != null){
                        sessionTracker.j(msg);
                    }
                    if(!"-1".equals(((JSONObject)msg).optString("__i"))) {
                        sessionTracker.d(false);
                    }
                }catch(Throwable t){

                }
                break;
            case 4356:
            	if (msg == null) {
					break;
				}
            	
            	// Both o.b and o.c_4 must be set; c_4 is then invoked reflectively on o.b with uid
            	// and provider. If msg lacks either key, both values stay empty strings and the
            	// call still goes ahead. A msg that is not a JSONObject does nothing.
            	if (o.b == null || o.c_4 == null) {
            		break;
				}
            	
            	UMRTLog.i("MobclickRT", "--->>> PROFILE_CHANGE_NOTIFY");
            	try {
            		String uid = "";
            		String provider = "";
            		if( msg instanceof JSONObject) {
            			JSONObject obj = (JSONObject)msg;
            			if (obj.has("uid") && obj.has("provider")) {
            				provider = obj.getString("provider");
            				uid = obj.getString("uid");
						}
            			
            			if (o.b != null && o.c_4 != null) {
            				try {
								o.c_4.invoke(o.b, uid, provider);
							} catch (Throwable th) {
								UMRTLog.e("MobclickRT", "--->>> reflect call setPuidAndProvider method of crash lib failed.");
							}
						}
            		}
            	}catch (Throwable t){}
            	
            	break;
            default:
                break;

            // 8199 and 8200 both pass msg to g on the b_2 singleton; 8201 passes null.
            case 8199:
                b_2.a.a.g(msg);
                break;
            case 8200:
                b_2.a.a.g(msg);
                break;
            case 8201:
                b_2.a.a.g(null);
                break;
            case 8197:
            	 	b_2.a.a.l();
                break;
            case 8195:
                b_2 spManager = b_2.a.a;
                // Holds the b_2 singleton's lock for the whole write. A break inside the try still
                // exits the switch and releases the lock. The value written to sp_uapp is
                // spManager.j.toString(); msg only has to be a non-empty String for the write to
                // happen. A non-String msg throws ClassCastException, which the catch swallows.
                synchronized(spManager){
                	try {
                        if(b_2.a_4 == null){
                            break;
                        }
                        
                        if(UMUtils.t(b_2.a_4)){
                            if(msg != null){
                                String property = (String) msg;
                                SharedPreferences.Editor editor = PreferenceWrapper.a(b_2.a_4).edit();
                                if(editor != null && !TextUtils.isEmpty(property)){
                                    editor.putString("sp_uapp", spManager.j.toString()).commit();
                                }
                            }
                        }else{
                            MLog.d("registerSuperPropertyByCoreProtocol can not be called in child process");
                        }
                    }catch(Throwable t){
                    }
                }
                break;
            case 8196:
                b_2 spManager1 = b_2.a.a;
                // Removes sp_uapp under the same lock and the same process check as 8195; in any
                // other process it only logs.
                synchronized(spManager1){
                	try {
                        if(b_2.a_4 == null){
                            break;
                        }
                        
                        if(UMUtils.t(b_2.a_4)){
                            SharedPreferences.Editor editor = PreferenceWrapper.a(b_2.a_4).edit();
                            editor.remove("sp_uapp");
                            editor.commit();
                        }else{
                            MLog.d("clearSuperPropertiesByCoreProtocol can not be called in child process");
                        }
                    }catch(Throwable t){
                    }
                }
                break;
        }
    }
}
