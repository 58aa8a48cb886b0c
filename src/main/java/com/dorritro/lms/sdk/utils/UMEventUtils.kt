/*
 * Wraps calls into the Umeng analytics SDK for custom events, profile sign-in and sign-off, page
 * collection mode and the privacy-policy grant result. Most entry points return at once unless
 * UMConfigure.g is true, but onEvent skips that check and instead stores an application context
 * and calls agent.b before recording. Failed validation is reported through UMLog and ends the
 * call without throwing. Exceptions inside the try blocks are logged through MLog only when MLog.a
 * is set, so callers never see them.
 */
package com.dorritro.lms.sdk.utils

import android.content.Context
import android.text.TextUtils

import com.umeng.commonsdk.debug.UMRTLog
import com.umeng.analytics.CoreProtocol
import com.umeng.analytics.MobclickAgent
import com.umeng.analytics.b_2
import com.umeng.analytics.pro.d_2
import com.umeng.analytics.pro.j
import com.umeng.analytics.pro.s
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.debug.UMLog
import com.umeng.commonsdk.framework.UMWorkDispatch
import com.umeng.commonsdk.statistics.common.MLog
import com.umeng.commonsdk.utils.UMUtils

import java.util.Arrays

import org.json.JSONObject

object UMEventUtils {

    /**
     * The event is passed on with a null map, -1 as the numeric argument and the current
     * super-properties string, unless agent.h accepts the ID, in which case it is only logged as
     * filtered.
     */
    fun onEvent(context: Context, eventID: String) {
        val agent = b_2.a.a
        try {
            if (b_2.a_4 == null) {
                b_2.a_4 = context.applicationContext
            }
            // agent.b is called with the stored context whenever either agent.i or agent.m_2 is
            // false.
            if (!agent.i || !agent.m_2) {
                agent.b(b_2.a_4)
            }
            if (agent.h(eventID)) {
                UMRTLog.i("MobclickRT", "--->>> filter ekv [$eventID].")
            } else {
                // Current super properties are sent along with the event
                var superProperties = ""
                // When agent.j is null, an empty object is stored but superProperties stays "", so
                // that event carries an empty string rather than "{}".
                if (agent.j == null) {
                    agent.j = JSONObject()
                } else {
                    superProperties = agent.j.toString()
                }
                val appContext = b_2.a_4
                if (s.a_4 == null && appContext != null) {
                    s.a_4 = appContext.applicationContext
                }
                s.a.a.b(eventID, null, -1L, superProperties)
            }
        } catch (th: Throwable) {
            if (MLog.a) {
                MLog.f(th)
            }
        }
    }

    /**
     * Checks run in order: empty ID, ID listed in d_2.c, empty map, then any key listed in d_2.c,
     * and the first one that fails logs and returns. If a check throws instead, the exception is
     * logged and instance.d still runs, since that call sits outside the try.
     */
    fun onEventObject(context: Context, eventID: String, map: Map<String, String>) {
        if (!UMConfigure.g) {
            return
        }
        val instance = b_2.a.a
        try {
            if (TextUtils.isEmpty(eventID)) {
                UMLog.a(j.c_4, 0, "\\|")
                return
            }
            if (Arrays.asList(*d_2.c).contains(eventID)) {
                UMLog.a(j.b, 0, "\\|")
                return
            }
            if (map.isEmpty()) {
                UMLog.a(j.d, 0, "\\|")
                return
            }
            // Only the keys are compared with d_2.c; the values are never checked.
            for ((key) in map) {
                if (Arrays.asList(*d_2.c).contains(key)) {
                    UMLog.a(j.e, 0, "\\|")
                    return
                }
            }
        } catch (th: Throwable) {
            if (MLog.a) {
                MLog.f(th)
            }
        }
        instance.d(context, eventID, map, -1L, false)
    }

    fun onProfileSignIn(id: String) {
        if (!UMConfigure.g) {
            return
        }
        // An empty provider makes the two-argument overload record the ID under "_adhoc".
        onProfileSignIn("", id)
    }

    fun onProfileSignOff() {
        if (!UMConfigure.g) {
            return
        }
        try {
            val appContext = b_2.a_4
            if (appContext != null) {
                // The log message treats a false result from UMUtils.t as a call from a child
                // process, and nothing is dispatched.
                if (!UMUtils.t(appContext)) {
                    MLog.d("onProfileSignOff can not be called in child process")
                    return
                }
                // The same JSONObject, holding the current time under "ts", is dispatched twice,
                // with 4102 and then 4356, and CoreProtocol.f is called before each dispatch.
                val currentTimeMillis = System.currentTimeMillis()
                val jSONObject = JSONObject()
                jSONObject.put("ts", currentTimeMillis)
                val signOffContext = b_2.a_4
                CoreProtocol.f(signOffContext)
                val protocol = CoreProtocol.a.a
                UMWorkDispatch.d(signOffContext, 4102, protocol, jSONObject)
                val sessionContext = b_2.a_4
                CoreProtocol.f(sessionContext)
                UMWorkDispatch.d(sessionContext, 4356, protocol, jSONObject)
            }
        } catch (e: Throwable) {
            if (MLog.a) {
                MLog.e("MobclickAgent", " Excepthon  in  onProfileSignOff", e)
            }
        }
    }

    fun setPageCollectionMode(mode: MobclickAgent.PageMode) {
        if (!UMConfigure.g) {
            return
        }
        UMConfigure.l_2 = mode
    }

    fun submitPolicyGrantResult(context: Context, granted: Boolean) {
        if (!UMConfigure.g) {
            return
        }
        UMWorkDispatch.d(context, 32800, com.umeng.commonsdk.internal.b_2.a(context).b, null)
        // UMConfigure.j and k are both written under the UMConfigure.h lock; k is 1 when granted
        // and 2 when refused, and it is sent with 32792 after the lock is released.
        synchronized(UMConfigure.h) {
            UMConfigure.j = 1
            if (granted) {
                UMConfigure.k = 1
            } else {
                UMConfigure.k = 2
            }
        }
        UMWorkDispatch.d(context, 32792, com.umeng.commonsdk.internal.b_2.a(context).b, UMConfigure.k)
    }

    /**
     * The ID must be non-empty and at most 64 characters. A provider of 33 or more characters is
     * only logged, so the sign-in is dropped.
     */
    fun onProfileSignIn(provider: String, id: String) {
        if (!UMConfigure.g) {
            return
        }
        if (TextUtils.isEmpty(id)) {
            UMLog.a(j.m, 0, "\\|")
            return
        }
        if (id.length > 64) {
            UMLog.a(j.n, 0, "\\|")
            return
        }
        if (TextUtils.isEmpty(provider)) {
            b_2.a.a.e("_adhoc", id)
            return
        }
        if (provider.length > 32) {
            UMLog.a(j.o, 0, "\\|")
        } else {
            b_2.a.a.e(provider, id)
        }
    }
}
