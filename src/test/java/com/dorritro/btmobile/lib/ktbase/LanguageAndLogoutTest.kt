/*
 * Checks the per-app language and the logout flow of the base activity. The language is kept in
 * default shared preferences under "language"; the screen's resources pick it up when built, and a
 * "recreate" intent action writes a new choice and rebuilds the screen after a delay. On first run
 * the stored value is set from the system locale. Logout goes through SPUtils: it resets the user
 * fields, keeps the password only when "remember_password" is true, and opens the login screen
 * with the action "login".
 */
package com.dorritro.btmobile.lib.ktbase

import android.content.Intent
import android.preference.PreferenceManager
import com.blankj.utilcode.util.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LanguageAndLogoutTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test fun perAppLanguageWrapsContextAndRecreatesOnChange() {
        // commit() writes synchronously, so the value is stored before the activity is built and
        // its context is wrapped.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("language", "de").commit()
        val controller = Robolectric.buildActivity(ShellActivity::class.java).setup()
        assertEquals("de", controller.get().resources.configuration.locales[0].language)
        // choosing French (index 4) saves "fr" and recreates the screen after 100 ms
        controller.get().handleIntentAction(Intent().putExtra("action", "recreate").putExtra("select_lan", 4))
        assertEquals("fr", PreferenceManager.getDefaultSharedPreferences(app).getString("language", ""))
        // Idling for 150 ms passes the 100 ms delay, so the queued recreate runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        // The controller is read again after idling, so the check sees the screen as it is after
        // the recreate.
        assertEquals("fr", controller.get().resources.configuration.locales[0].language)
    }

    /**
     * The qualifier makes the device locale Traditional Chinese for this test only.
     */
    @Config(qualifiers = "zh-rTW")
    @Test fun firstRunOnATraditionalChineseSystemPicksTraditionalChinese() {
        // No activity is built in this test, so the "zh_TW" value must already have been written
        // during application start.
        assertEquals("zh_TW", PreferenceManager.getDefaultSharedPreferences(app).getString("language", ""))
    }

    @Test fun logoutClearsUserButKeepsRememberedPasswordAndOpensLogin() {
        val sp = SPUtils.getInstance()
        sp.put("token", "tok"); sp.put("password", "secret"); sp.put("remember_password", true)
        // Every user field is filled in first, so each assertion below shows a reset rather than a
        // value that was never set.
        sp.put("user_id", "42"); sp.put("nickname", "Ann"); sp.put("sex", "1"); sp.put("age", "30"); sp.put("phone", "123")
        val a = Robolectric.buildActivity(ShellActivity::class.java).setup().get()
        a.handleIntentAction(Intent().putExtra("action", "logout"))
        assertEquals("", sp.getString("token"))
        assertEquals("secret", sp.getString("password"))
        // Some fields reset to fixed strings rather than empty ones: user_id and sex become "0",
        // and age becomes "1".
        assertEquals("0", sp.getString("user_id"))
        assertEquals("", sp.getString("nickname"))
        assertEquals("0", sp.getString("sex"))
        assertEquals("1", sp.getString("age"))
        assertEquals("", sp.getString("phone"))
        val next = shadowOf(app).nextStartedActivity
        assertNotNull(next)
        assertTrue(next.component!!.className.endsWith("LoginActivity"))
        assertEquals("login", next.getStringExtra("action"))
        // without "remember" the password goes too
        sp.put("password", "secret"); sp.put("remember_password", false)
        // The same activity handles a second logout, so the action does not depend on the screen
        // being fresh.
        a.handleIntentAction(Intent().putExtra("action", "logout"))
        assertEquals("", sp.getString("password"))
    }
}
