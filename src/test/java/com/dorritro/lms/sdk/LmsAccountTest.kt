/*
 * Robolectric tests run the account side of the LMS SDK against a local MakerServer, which is
 * started before and stopped after each test. They cover login, registration, verification codes,
 * password changes, logout, saved account history, token refresh and the user profile. Callback
 * APIs become return values through await and common. The tests share the LMS singleton, so each
 * one registers or logs in first instead of relying on another test's state.
 */
package com.dorritro.lms.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dorritro.lms.sdk.LmsTestSupport.app
import com.dorritro.lms.sdk.LmsTestSupport.await
import com.dorritro.lms.sdk.LmsTestSupport.login
import com.dorritro.lms.sdk.LmsTestSupport.register
import com.dorritro.lms.sdk.LmsTestSupport.registerAndLogin
import com.dorritro.lms.sdk.LmsTestSupport.response
import com.dorritro.lms.sdk.bean.CommonBean
import com.dorritro.lms.sdk.bean.HistoryUserBean
import com.dorritro.lms.sdk.bean.PersonInfoBean
import com.dorritro.lms.sdk.encryption.Encryption
import com.dorritro.lms.sdk.listener.ICommonCallback
import com.dorritro.lms.sdk.listener.IPersonCallback
import com.dorritro.lms.sdk.network.IResponseCallback
import com.dorritro.lms.sdk.utils.SPUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.host.MakerServer

@RunWith(RobolectricTestRunner::class)
class LmsAccountTest {
    private lateinit var server: MakerServer
    /**
     * A getter, so each use calls LMS.getInstance() again instead of holding a reference.
     */
    private val lms get() = LMS.getInstance()

    @Before fun setUp() { server = LmsTestSupport.start() }
    @After fun tearDown() = server.stop()

    /**
     * block receives an ICommonCallback that passes its CommonBean to await's completion function,
     * and common returns that bean.
     */
    private fun common(block: (ICommonCallback) -> Unit): CommonBean = await { d -> block(ICommonCallback { d(it) }) }

    @Test fun sdkInit_andEnvironmentSwitch() {
        assertNotNull("the Application starts the SDK", LMS.mContext)
        // Storing a base URL and then calling setUrlType(false) makes the SDK rebuild its endpoint
        // constants from the stored value. As a result, envType reads 1 and URL_LOGIN starts with
        // the test URL.
        SPUtils.getInstance(app()).put(UrlConstant.KEY_BASE_URL, UrlConstant.URL_TEST)
        lms.setUrlType(false)
        assertEquals(1, lms.envType)
        assertTrue(UrlConstant.URL_LOGIN.startsWith(UrlConstant.URL_TEST))
        // The base URL is pointed back at the local server, and the login path must then be
        // appended to it.
        SPUtils.getInstance(app()).put(UrlConstant.KEY_BASE_URL, server.baseUrl)
        lms.setUrlType(false)
        assertEquals(server.baseUrl + "api/v1/auth/oauth/token", UrlConstant.URL_LOGIN)
    }

    @Test fun login_storesSession_andServerErrorReachesCaller() {
        register(server, "ann@example.com", "Secret123")
        val bad = login("ann@example.com", "wrong")
        // A wrong password returns the server's code 60204 and leaves the SDK logged out.
        assertEquals(60204, bad.code)
        assertFalse(lms.isLogin)
        val ok = login("ann@example.com", "Secret123")
        assertEquals(LMS.SUCCESS, ok.code)
        assertTrue(lms.isLogin)
        assertEquals("ann@example.com", lms.loginName)
        // The password is kept in encoded form: decodeKey restores the plain text, and the stored
        // value differs from it.
        assertEquals("Secret123", Encryption.decodeKey(lms.loginPass))
        assertNotEquals("Secret123", lms.loginPass)
        // single() also checks that the server issued exactly one token across both login
        // attempts.
        assertEquals(server.tokens.keys.single(), lms.token)
        assertEquals("43200", lms.accountManagerHelper.getAccountDataByKey("TOKEN_EXPIRES", true))
    }

    @Test fun register_sendCode_forgotPassword_changePassword() {
        register(server, "bob@example.com", "Secret123")
        assertEquals(1, server.received("platUser/register").size)
        // The reply to sendVerifyCode is not checked. The code it causes is read back from the
        // server with lastCode.
        response { lms.sendVerifyCode("bob@example.com", "4", it) }
        assertEquals(LMS.SUCCESS, common { lms.forgetPass("bob@example.com", server.lastCode("bob@example.com"), "NewPass1", it) }.code)
        assertEquals(LMS.SUCCESS, login("bob@example.com", "NewPass1").code)
        // setPassword takes the current and the new password. Afterwards the session is dropped,
        // so the test logs in again with the new one.
        assertEquals(LMS.SUCCESS, common { lms.setPassword("NewPass1", "Third333", "", it) }.code)
        assertFalse("changing the password logs out", lms.isLogin)
        assertEquals(LMS.SUCCESS, login("bob@example.com", "Third333").code)
    }

    @Test fun logout_removesSession_broadcasts_andCallsBack() {
        registerAndLogin(server, "cat@example.com")
        var broadcast = false
        var called = false
        LocalBroadcastManager.getInstance(app()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { broadcast = true }
        }, IntentFilter(Config.ACTION_BROADCAST_LOGOFF))
        lms.setLogoutCallback { called = true }
        lms.logout()
        // The test waits until the receiver has run before checking the other effects of logout.
        LmsTestSupport.until { broadcast }
        assertFalse(lms.isLogin)
        assertEquals(null, lms.token)
        assertTrue(broadcast)
        assertTrue(called)
    }

    @Test fun historyAccounts_saveListSortedDistinct_delete() {
        registerAndLogin(server, "zed@example.com")
        registerAndLogin(server, "amy@example.com")
        // Logging in as zed again must not add a second entry. The history still holds two
        // addresses, sorted by address.
        assertEquals(LMS.SUCCESS, login("zed@example.com", "Secret123").code)
        assertEquals(listOf("amy@example.com", "zed@example.com"), lms.historyUsers.map { it.email })
        // Removal goes by e-mail, so the bean's second field can be left empty.
        lms.deleteHistoryUser(listOf(HistoryUserBean("zed@example.com", "")))
        assertEquals(listOf("amy@example.com"), lms.historyUsers.map { it.email })
    }

    @Test fun tokenRefresh_andAutoReloginNearExpiry() {
        registerAndLogin(server, "dan@example.com")
        val old = lms.token
        // response returns the new token directly, and the SDK's stored token must then equal it.
        val fresh = response { lms.refreshToken(it) }
        assertNotEquals(old, fresh)
        assertEquals(fresh, lms.token)
        // The no-argument refreshToken gives no callback, so the test waits until the stored token
        // changes.
        lms.refreshToken()
        LmsTestSupport.until { lms.token != fresh }
        assertNotEquals("the refresh task renews the token", fresh, lms.token)
        // Setting the expiry to 60 makes the next authenticated call fetch a new token first. The
        // token endpoint count rises by one, and the expiry is back at 43200.
        lms.accountManagerHelper.setAccountDataByKey("TOKEN_EXPIRES", "60", true)
        val before = server.received("oauth/token").size
        val info: PersonInfoBean? = await { d -> lms.getUserInfo(IPersonCallback { d(it) }) }
        assertEquals("dan@example.com", info!!.email)
        assertEquals(before + 1, server.received("oauth/token").size)
        assertEquals("43200", lms.accountManagerHelper.getAccountDataByKey("TOKEN_EXPIRES", true))
    }

    @Test fun userProfile_get_update_sync() {
        registerAndLogin(server, "eve@example.com")
        val got = common { lms.getUserInfo(it) }
        assertEquals(LMS.SUCCESS, got.code)
        var synced = false
        // The third argument asks for a sync. The test waits until the final callback passes true.
        lms.login("eve@example.com", "Secret123", true, null) { synced = it }
        LmsTestSupport.until { synced }
        val info = PersonInfoBean().apply { userName = "Evelyn"; city = "Lyon" }
        assertEquals(LMS.SUCCESS, common { lms.setUserInfo(info, it) }.code)
        // The local profile updates asynchronously, so the test waits for the new name. The e-mail
        // is not part of the update and must be kept.
        LmsTestSupport.until { lms.localUserInfo?.userName == "Evelyn" }
        assertEquals("Evelyn", lms.localUserInfo.userName)
        assertEquals("Lyon", lms.localUserInfo.city)
        assertEquals("eve@example.com", lms.localUserInfo.email)
    }

    @Test fun loginScreen_deliversLoginResult() {
        register(server, "ui@example.com", "Secret123")
        var result: com.dorritro.lms.sdk.bean.LoginBean? = null
        // activityLogin starts the login screen. The test takes that intent from the application
        // shadow and builds the activity from it, so the screen reports to the callback set here.
        lms.activityLogin { result = it }
        val intent = org.robolectric.Shadows.shadowOf(app()).nextStartedActivity
        val act = org.robolectric.Robolectric.buildActivity(com.dorritro.lms.sdk.activity.LmsLoginActivity::class.java, intent).setup().get()
        act.findViewById<android.widget.EditText>(R.id.lms_et_email).setText("ui@example.com")
        act.findViewById<android.widget.EditText>(R.id.lms_et_password).setText("Secret123")
        act.findViewById<android.widget.Button>(R.id.lms_btn_submit).performClick()
        LmsTestSupport.until { result != null }
        assertEquals(LMS.SUCCESS, result!!.code)
        // A successful submit delivers the result and closes the login screen.
        assertTrue(act.isFinishing)
    }
}
