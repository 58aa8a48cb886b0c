/*
 * Robolectric tests exercise the LMS SDK's services other than accounts against a local
 * MakerServer. They cover device binding and transfer, country and area lists, file uploads,
 * cached statements, app update checks and the privacy consent that starts analytics. Each test
 * logs in where the call needs a session. Results are read as JSON from CommonBean.data or from
 * what the server recorded.
 */
package com.dorritro.lms.sdk

import android.app.Activity
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.dorritro.lms.sdk.LmsTestSupport.app
import com.dorritro.lms.sdk.LmsTestSupport.await
import com.dorritro.lms.sdk.LmsTestSupport.registerAndLogin
import com.dorritro.lms.sdk.LmsTestSupport.response
import com.dorritro.lms.sdk.bean.AppInfoBean
import com.dorritro.lms.sdk.bean.CommonBean
import com.dorritro.lms.sdk.bean.DeviceBean
import com.dorritro.lms.sdk.bean.LogFileParamsBean
import com.dorritro.lms.sdk.listener.ICommonCallback
import com.dorritro.lms.sdk.utils.UMEventUtils
import com.umeng.analytics.b_2
import com.umeng.commonsdk.UMConfigure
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LmsServicesTest {
    private lateinit var server: MakerServer
    private val lms get() = LMS.getInstance()

    @Before fun setUp() { server = LmsTestSupport.start() }
    @After fun tearDown() = server.stop()

    private fun common(block: (ICommonCallback) -> Unit): CommonBean = await { d -> block(ICommonCallback { d(it) }) }

    @Test fun deviceOwnership_bindUnbindListTransfer_graphicalCode() {
        registerAndLogin(server, "rx@example.com")
        registerAndLogin(server, "tx@example.com")
        // The captcha comes back as JSON holding a uuid and its code, so the test can answer it
        // correctly.
        val captcha = JSON.parseObject(common { lms.getGraphicalCode(it) }.data)
        assertEquals(LMS.SUCCESS, common { lms.checkGraphicalCode(captcha.getString("uuid"), captcha.getString("code"), it) }.code)
        assertEquals(LMS.SUCCESS, common { lms.bindDevice("SN001", "1234", "", "", it) }.code)
        assertEquals(LMS.SUCCESS, common { lms.bindDevice("SN002", "1234", "", "", it) }.code)
        assertEquals(LMS.SUCCESS, common { lms.unbindDevice("SN002", it) }.code)
        // Page 1, 10 per page, sorted by sn ascending, must list SN001 and not the unbound SN002.
        // page.data doubles as the failure message.
        val page = common { lms.getUserDevices(1, 10, "sn", "asc", "", it) }
        assertTrue(page.data, page.data.contains("SN001") && !page.data.contains("SN002"))
        // The session is still tx's, the last account logged in. The transfer code is sent for tx
        // and read back from the server for the next call.
        assertEquals(LMS.SUCCESS, common { lms.getTransferDeviceCode("SN001", "rx@example.com", it) }.code)
        assertEquals(LMS.SUCCESS, common { lms.transferDevice(server.lastCode("tx@example.com"), "rx@example.com", listOf("SN001"), "SN001", it) }.code)
        // Logging in as rx switches the session, so the receiving side can see and accept the
        // pending device.
        assertEquals(LMS.SUCCESS, LmsTestSupport.login("rx@example.com", "Secret123").code)
        assertTrue(common { lms.getWaitTransferDevices(1, 10, "sn", "asc", "", it) }.data.contains("SN001"))
        assertEquals(LMS.SUCCESS, common { lms.receiveTransferDevices(listOf(DeviceBean().apply { sn = "SN001" }), it) }.code)
        assertEquals("rx@example.com", server.devices["SN001"])
        // Rejecting a device that was already received returns the server's code 60314.
        assertEquals(60314, common { lms.rejectTransferDevices(listOf(DeviceBean().apply { sn = "SN001" }), it) }.code)
    }

    @Test fun countryAndAreaLists() {
        registerAndLogin(server, "geo@example.com")
        val countries = JSON.parseArray(common { lms.queryCountryListData(it) }.data)
        assertTrue(countries.size > 0)
        // The first country's id selects the areas to list.
        val id = countries.getJSONObject(0).getIntValue("id")
        val areas = JSON.parseArray(common { lms.queryAreaListData(id, it) }.data)
        assertTrue(areas.size > 0)
    }

    @Test fun uploads_fileMultipart_andLogFile() {
        registerAndLogin(server, "up@example.com")
        val f = File(app().cacheDir, "head.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        // The server keeps each upload body, so the check looks for the exact four bytes among
        // them.
        val up = common { lms.uploadFile(f, 7, 1, 2, it) }
        assertEquals(LMS.SUCCESS, up.code)
        assertTrue(server.uploads.values.any { it.contentEquals(byteArrayOf(1, 2, 3, 4)) })
        val log = File(app().cacheDir, "log.zip").apply { writeText("log") }
        val bean = LogFileParamsBean().apply { sn = "SN9"; filePath = log.path; problem = "p"; otherDescription = "Android"; logGenerationTime = "2024-01-01 00:00:00"; submitUserName = "u"; remark = "r"; carType = "c" }
        assertEquals(LMS.SUCCESS, common { lms.uploadLogFile(bean, it) }.code)
        // The server records the log upload's form fields as JSON, and sn must arrive as set on
        // the bean.
        assertEquals("SN9", server.logUploads.single().getJSONObject("fields").getString("sn"))
    }

    @Test fun statements_cachedPerLanguage_servedFromCacheOnFailure() {
        // Statements are cached per language, so the language is set before the first fetches.
        lms.setLanguage("EN")
        for (type in listOf("21", "22", "23")) {
            val ok = JSON.parseObject(response { lms.getStatement(type, it) })
            assertEquals(2000, ok.getIntValue("code"))
        }
        val privacy = response { lms.getStatement("22", it) }
        // Once the server is stopped, a second request for type 22 must be served from the cache
        // with the same text.
        server.stop()
        assertEquals(privacy, response { lms.getStatement("22", it) })
        // A fresh server is assigned so that tearDown has a running one to stop.
        server = MakerServer().start()
    }

    @Test fun appUpdateCheck_firstPackage_playInfoFailsCleanly() {
        lms.setSoftwareCode("BTAPP")
        // With two packages added, the check must report 205, the one added first, and -1 for
        // googleVerCode.
        server.addAppPackage("BTAPP", 205, "2.0.5", false, "New")
        server.addAppPackage("BTAPP", 204, "2.0.4")
        val bean = common { lms.checkAppUpdate(it) }
        assertEquals(LMS.SUCCESS, bean.code)
        val info = JSON.parseObject(bean.data, AppInfoBean::class.java)
        assertEquals(205L, info.versionCode)
        assertEquals(-1L, info.googleVerCode)
        val act = Robolectric.buildActivity(Activity::class.java).setup().get()
        // startUpdateApp starts an activity whose data URL ends with the version code followed by
        // ".html".
        lms.startUpdateApp(act, 1)
        assertTrue(org.robolectric.Shadows.shadowOf(act).nextStartedActivity.dataString.endsWith("205.html"))
    }

    @Test fun privacyConsent_thenAnalyticsStart_andEvents() {
        // UMConfigure.g is reset to false first, so its value after the click depends on the
        // click.
        UMConfigure.g = false
        val act = Robolectric.buildActivity(Activity::class.java).setup().get()
        lms.showPrivacyDialog(act, "key", "test", 1, "")
        // Showing the dialog alone must leave it unchanged.
        assertFalse(UMConfigure.g)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.tv_agree).performClick()
        assertTrue(UMConfigure.g)
        assertEquals(1, UMConfigure.k)
        // Events with parameters are matched with startsWith, so the check needs only the event
        // name at the start of the recorded entry.
        UMEventUtils.onEventObject(app(), "Event_LoadingFail", mapOf("URL" to "x"))
        UMEventUtils.onEvent(app(), "Event_Error")
        assertTrue(b_2.a.a.events.any { it.startsWith("Event_LoadingFail") })
        assertTrue(b_2.a.a.events.contains("Event_Error"))
    }
}
