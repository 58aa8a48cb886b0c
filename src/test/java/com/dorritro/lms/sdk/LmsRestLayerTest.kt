/*
 * Robolectric tests cover the app's HTTP layer on top of an LMS login. They check request headers
 * and signing, the string converter, the mapping from response codes to error messages, the local
 * user cache, and the crash and clock-skew handling. A local MakerServer runs for each test. The
 * skew test adds its own HttpServer, which answers every request with one JSON body whose
 * serverTime is an hour behind.
 */
package com.dorritro.lms.sdk

import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.Utils
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.http.BaseRepository
import com.dorritro.btmobile.lib.http.converter.StringConverterFactory
import com.dorritro.btmobile.lib.http.repository.getPackageSnList
import com.dorritro.btmobile.lib.http.tool.SignTool
import com.dorritro.lms.sdk.LmsTestSupport.app
import com.dorritro.lms.sdk.LmsTestSupport.registerAndLogin
import com.dorritro.lms.sdk.LmsTestSupport.response
import com.dorritro.lms.sdk.helper.CrashExceptionHandler
import com.dorritro.lms.sdk.network.HttpProxy
import com.dorritro.lms.sdk.utils.SPUtils
import com.sun.net.httpserver.HttpServer
import com.umeng.analytics.b_2
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.host.MakerServer
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class LmsRestLayerTest {
    private lateinit var server: MakerServer

    @Before fun setUp() { server = LmsTestSupport.start() }
    @After fun tearDown() = server.stop()

    @Test fun restServices_headers_signing_converters_codeMapping() {
        registerAndLogin(server, "rest@example.com")
        // getPackageSnList is a suspend function, so runBlocking waits for it. The request it sent
        // is then read back from the server.
        val resp = runBlocking { getPackageSnList("SN42") }
        assertEquals("2000", resp.code)
        val req = server.received("deviceSoftOut/page").last()
        // Header names are looked up in lower case, which is why clientType is lowercased first.
        assertEquals("Bearer " + LMS.getInstance().token, req.headers["authorization"])
        assertEquals("2", req.headers["type"]); assertEquals("2", req.headers["clientType".lowercase()])
        assertTrue(req.headers.containsKey("language"))
        // The signing fields travel in the query string, not in headers.
        assertTrue(listOf("timestamp", "appkey", "nonceStr", "sign").all { it in req.query })
        assertFalse(SignTool.sign("http://h/p").contains("&&"))
        val body = ResponseBody.create(MediaType.parse("text/plain"), "hello")
        // The converter hands a text body back as its plain string. The Retrofit instance only has
        // to exist for the factory call.
        assertEquals("hello", StringConverterFactory().responseBodyConverter(String::class.java, arrayOf(), retrofit2.Retrofit.Builder().baseUrl(server.baseUrl).build())!!.convert(body))
        val repo = BaseRepository()
        // msg runs request2 on a Resp that carries the given code. It returns "ok" when no
        // exception is thrown, or else the HttpErrException message.
        fun msg(code: String) = try { runBlocking { repo.request2 { Resp<Any>().apply { this.code = code } } }; "ok" } catch (e: BaseRepository.HttpErrException) { e.message!! }
        assertEquals("ok", msg("2000"))
        // 2000 passes. 408 and 401 have their own texts, and 499 gets the general HTTP error text.
        assertEquals(app().getString(R.string.lms_setting_http_error), msg("499"))
        assertEquals(app().getString(R.string.http_time_out), msg("408"))
        assertEquals(app().getString(R.string.http_code401), msg("401"))
    }

    @Test fun localUserCache_userInfoManager() {
        assertFalse(UserInfoManager.getInstance().isLoggedIn())
        registerAndLogin(server, "cache@example.com")
        assertTrue(UserInfoManager.getInstance().isLoggedIn())
        assertEquals("cache@example.com", UserInfoManager.getInstance().getEmail())
        // The fifth argument, "Cat", is what appears under the nickname key in the app's shared
        // preferences.
        UserInfoManager.getInstance().saveUserInfo("t", "7", "cache@example.com", "pw", "Cat", null)
        assertEquals("Cat", com.blankj.utilcode.util.SPUtils.getInstance().getString("nickname"))
    }

    @Test fun crashEventHandler_andClockSkewWarning() {
        // Passing an exception straight to the handler must record an Event_Error analytics event.
        CrashExceptionHandler().uncaughtException(Thread.currentThread(), RuntimeException("x"))
        assertTrue(b_2.a.a.events.contains("Event_Error"))
        val skewed = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                val b = "{\"code\":2000,\"msg\":\"\",\"data\":{},\"serverTime\":${System.currentTimeMillis() - 3_600_000}}".toByteArray()
                ex.sendResponseHeaders(200, b.size.toLong()); ex.responseBody.use { it.write(b) }
            }
            start()
        }
        try {
            Utils.init(app())
            // An activity is brought up before the call, because the skew warning is checked as a
            // shown dialog.
            Robolectric.buildActivity(AppCompatActivity::class.java).setup()
            SPUtils.getInstance(app()).put(UrlConstant.KEY_BASE_URL, "http://127.0.0.1:${skewed.address.port}/")
            LMS.getInstance().setUrlType(false)
            // mIsCheckTime is reset so that this response goes through the time check, which must
            // set it back to true.
            HttpProxy.instant.mIsCheckTime = false
            response { LMS.getInstance().getStatement("21", it) }
            // The gap may fall up to 60 s short of an hour. This absorbs the time between building
            // the body and reading it.
            assertTrue(HttpProxy.instant.timeInterval >= 3_600_000 - 60_000)
            assertTrue(HttpProxy.instant.mIsCheckTime)
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
        } finally {
            // The extra server is stopped even if an assertion above fails.
            skewed.stop(0)
        }
    }
}
