/*
 * Drives the login, register, third-party register and forgot-password screens under Robolectric
 * against a MakerServer. Each test builds an activity and fills it with type and tap. It then uses
 * waitUntil to wait for a message dialog, a toast or server state, and closes dialogs with
 * closeMsg. Finally it checks the saved SPUtils values, the requests the server received and the
 * route of the next started activity. JUnit makes a new instance per test, so each test gets its
 * own logged-out server, which stop shuts down.
 */
package com.dorritro.module.user

import android.content.Intent
import android.widget.CheckBox
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.pros.route
import com.dorritro.btmobile.pros.started
import com.dorritro.btmobile.pros.waitUntil
import com.dorritro.module.user.fragment.ForgetResultFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.host.MakerServer

/** Jobs 1-4 of the accounts issue: login, register, third-party register, forgot password. */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    private val server = freshServer()
    private val mail = "driver@example.com"

    @After fun stop() = server.stop()

    /**
     * Works through three attempts on one screen: a malformed address gets the e-mail tip, and a
     * wrong password gets any non-empty server message while the screen stays open. The right
     * password with remember checked finishes the screen and stores the flag, a token and a
     * password that is not in plain text.
     */
    @Test fun login_checksInput_savesUserAndPassword_thenGoesBack() {
        // Creates the account first, so the third attempt has valid credentials to match.
        com.dorritro.lms.sdk.LmsTestSupport.register(server, mail, "Passw0rd!")
        val a = Robolectric.buildActivity(LoginActivity::class.java, Intent().putExtra("action", "home_login")).setup().get()
        a.type(R.id.login_username_text, "not-an-email"); a.tap(R.id.login_btn)
        waitUntil(what = "e-mail tip") { msgText() == a.getString(R.string.login_email_error_tip) }; closeMsg()
        a.type(R.id.login_username_text, mail); a.type(R.id.login_password_text, "wrong-pass"); a.tap(R.id.login_btn)
        waitUntil(what = "server error") { !msgText().isNullOrEmpty() }; closeMsg()
        assertFalse(a.isFinishing)
        a.type(R.id.login_password_text, "Passw0rd!"); a.findViewById<CheckBox>(R.id.login_remember).isChecked = true; a.tap(R.id.login_btn)
        waitUntil(what = "login done") { a.isFinishing }
        assertFalse(SPUtils.getInstance().getString("password").contains("Passw0rd!")) // kept encrypted
        assertTrue(SPUtils.getInstance().getBoolean("remember_password"))
        assertTrue(SPUtils.getInstance().getString("token").isNotEmpty())
        // After login, home is opened with action to_main.
        started()!!.let { assertEquals("/app/home", it.route); assertEquals("to_main", it.getStringExtra("action")) }
        // A second login screen, started with no extras, shows the remembered password decoded
        // back to plain text.
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals("Passw0rd!", again.findViewById<TextView>(R.id.login_password_text).text.toString())
    }

    @Test fun register_sendsCode_countsDown_needsTerms_thenAsksToLogIn() {
        val a = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        a.type(R.id.register_email_text, "new@example.com"); a.tap(R.id.register_email_captcha_btn)
        // Waits both for the server to hold a code for the address and for the send tip to show.
        waitUntil(what = "code sent") { server.lastCode("new@example.com") != null && msgText() == a.getString(R.string.send_email_tip) }
        closeMsg()
        // Once the countdown runs, the code button's text ends in "s".
        waitUntil(what = "countdown") { a.findViewById<TextView>(R.id.register_email_captcha_btn).text.endsWith("s") }
        a.type(R.id.register_email_captcha_text, server.lastCode("new@example.com")!!)
        // "short" fails the password rule before the terms are checked.
        a.type(R.id.register_email_password_text, "short"); a.type(R.id.register_email_confirm_password_text, "short"); a.tap(R.id.register_email_btn)
        waitUntil(what = "password tip") { msgText() == a.getString(R.string.lms_login_password_error_tip) }; closeMsg()
        a.type(R.id.register_email_password_text, "Passw0rd!"); a.type(R.id.register_email_confirm_password_text, "Passw0rd!"); a.tap(R.id.register_email_btn)
        // With the terms unchecked, the register button gives a toast instead of a dialog.
        assertEquals(a.getString(R.string.register_agreement_tip), toastText())
        a.tap(R.id.term_text)
        val policy = shadowOf(a).nextStartedActivityForResult
        assertEquals("/app/policy", policy.intent.route)
        // Returning result 200 from the policy screen ticks the agree box.
        shadowOf(a).receiveResult(policy.intent, 200, null)
        assertTrue(a.findViewById<CheckBox>(R.id.register_email_agree).isChecked)
        a.tap(R.id.register_email_btn)
        waitUntil(what = "registered") { msgText() == a.getString(R.string.tip_registered_successfully) }
        assertTrue(server.accounts.containsKey("new@example.com"))
        closeMsg()
        // Success sends the user to home with action to_login and finishes this screen.
        started()!!.let { assertEquals("/app/home", it.route); assertEquals("to_login", it.getStringExtra("action")) }
        assertTrue(a.isFinishing)
    }

    @Test fun thirdPartyRegister_bindsEmail_thenEndsCleanlyWithoutSocialSession() {
        // The account already exists under the pass that the intent carries.
        server.accounts[mail] = MakerServer.Account(8, mail, "social-pass")
        val i = Intent().putExtra("openid", "fb-123").putExtra("pass", "social-pass").putExtra("open_type", 1)
        val a = Robolectric.buildActivity(ThirdRegisterActivity::class.java, i).setup().get()
        a.tap(R.id.term_text)
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, 200, null)
        assertTrue(a.findViewById<CheckBox>(R.id.third_register_agree).isChecked)
        // A two-digit code gets the register_code_empty toast, while "1234" passes the local
        // check.
        a.type(R.id.third_register_email_text, mail); a.type(R.id.third_register_captcha_text, "12"); a.tap(R.id.third_register_btn)
        assertEquals(a.getString(R.string.register_code_empty), toastText())
        a.type(R.id.third_register_captcha_text, "1234"); a.tap(R.id.third_register_btn)
        // bound and signed in by the oauth call; the user-info call has no LMS session (no social SDK), so it ends in the login tip
        waitUntil(what = "bound") { server.received("bindAndRegister").isNotEmpty() && SPUtils.getInstance().getString("login_type") == "third" }
        val bind = server.received("bindAndRegister").single().body
        // The bind request carries the openid extra as openId, together with the e-mail.
        assertEquals("fb-123", bind.getString("openId")); assertEquals(mail, bind.getString("email"))
        // The flow ends with a dialog while the screen stays open.
        waitUntil(what = "ends") { com.dorritro.btmobile.pros.latestDialog() != null }
        assertFalse(a.isFinishing)
    }

    @Test fun forgotPassword_emailCodeNewPassword_thenResultPage() {
        server.accounts[mail] = MakerServer.Account(7, mail, "Old-passw0rd")
        val a = Robolectric.buildActivity(NavForgetActivity::class.java).setup().get()
        a.type(R.id.forget_email_text, mail); a.tap(R.id.forget_email_captcha_btn)
        waitUntil(what = "code") { server.lastCode(mail) != null && msgText() != null }; closeMsg()
        a.type(R.id.forget_email_captcha_text, server.lastCode(mail)!!)
        a.type(R.id.forget_email_password_text, "New-passw0rd"); a.type(R.id.forget_email_confirm_password_text, "New-passw0rd")
        a.tap(R.id.forget_email_btn)
        // The result page is a child of the primary navigation fragment, not of the activity's own
        // fragment manager.
        waitUntil(what = "result page") { a.supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.fragments?.any { it is ForgetResultFragment } == true }
        assertNotNull(server.received("forgetPassword").singleOrNull())
        // The stored password on the server is changed, and the result page's button finishes the
        // activity.
        assertTrue(server.accounts[mail]!!.password != "Old-passw0rd")
        a.tap(R.id.forget_password_btn)
        assertTrue(a.isFinishing)
    }
}
