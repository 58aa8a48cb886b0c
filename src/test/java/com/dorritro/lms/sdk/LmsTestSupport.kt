/*
 * Helpers that run the LMS SDK inside Robolectric against a MakerServer. start brings the server
 * up, points the SDK at it and signs out, so it must run before register or login. The SDK's
 * callbacks arrive through the main looper, so await and until keep idling that looper, sleeping 5
 * ms between passes, for up to 15 seconds. response, register and login turn callback-style SDK
 * calls into plain return values built on await, and registerAndLogin chains the two checked
 * steps.
 */
package com.dorritro.lms.sdk

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.dorritro.lms.sdk.bean.LoginBean
import com.dorritro.lms.sdk.network.IResponseCallback
import com.dorritro.lms.sdk.utils.SPUtils
import org.robolectric.Shadows.shadowOf
import stubs.host.MakerServer

/** Starts the LMS SDK against the stand-in maker server (through the KEY_BASE_URL and base_host settings). */
object LmsTestSupport {
    /**
     * Marker for "no value yet", kept apart from a callback that delivers null; await compares
     * against it by identity.
     */
    private val NONE = Any()

    fun app(): Application = RuntimeEnvironment.getApplication()

    fun start(): MakerServer {
        val server = MakerServer().start()
        LMS.getInstance().init(app())
        SPUtils.getInstance(app()).put(UrlConstant.KEY_BASE_URL, server.baseUrl)
        com.blankj.utilcode.util.SPUtils.getInstance().put("base_host", server.baseUrl)
        LMS.getInstance().setUrlType(false)
        // Leaves the SDK signed out, so each test that calls start begins without a session.
        LMS.getInstance().logout()
        return server
    }

    /** Runs block and idles the main looper until its callback has delivered a value. */
    @Suppress("UNCHECKED_CAST")
    fun <T> await(block: ((T) -> Unit) -> Unit): T {
        var result: Any? = NONE
        // Only the first delivery is kept; any later call of the callback is ignored.
        block { if (result === NONE) result = it }
        val end = System.currentTimeMillis() + 15000
        while (result === NONE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // Throws IllegalStateException when 15 s pass with nothing delivered.
        check(result !== NONE) { "no callback" }
        return result as T
    }

    /**
     * Unlike await, this gives up silently after 15 s, so callers must check cond again
     * themselves.
     */
    fun until(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!cond() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    fun response(block: (IResponseCallback) -> Unit): String = await { done ->
        block(object : IResponseCallback {
            // A null body is turned into the text "null", and a failure below into text starting
            // with "FAIL ", so response never throws and callers inspect the string.
            override fun onResponse(data: String?) = done(data ?: "null")
            override fun onFail(e: Exception) = done("FAIL " + e.message)
        })
    }

    fun register(server: MakerServer, email: String, pass: String) {
        val sent = response { LMS.getInstance().sendVerifyCode(email, "1", it) }
        // The server records the code it sent for each email; a missing code fails with the send
        // reply in the message.
        checkNotNull(server.lastCode(email)) { "send code: $sent" }
        val bean = await<com.dorritro.lms.sdk.bean.RegisterBean> { d -> LMS.getInstance().register(email, pass, server.lastCode(email)!!, com.dorritro.lms.sdk.listener.IRegisterCallback { d(it) }) }
        check(bean.code == LMS.SUCCESS) { "register: ${bean.code} ${bean.data}" }
    }

    /**
     * Returns the bean without checking its code; registerAndLogin makes that check.
     */
    fun login(email: String, pass: String): LoginBean = await { d -> LMS.getInstance().login(email, pass, com.dorritro.lms.sdk.listener.ILoginCallback { d(it) }) }

    fun registerAndLogin(server: MakerServer, email: String, pass: String = "Secret123") {
        register(server, email, pass)
        check(login(email, pass).code == LMS.SUCCESS)
    }
}
