/*
 * Robolectric tests for the home and guide screens: each button or tile is clicked, and the
 * activity started next is matched to its router path through the shared test helpers. setUp
 * clears preferences so login state and tokens from one test do not reach the next. Clicks pass a
 * time-based double-click guard, so clicks within one test are spaced by 600 ms sleeps.
 */
package com.dorritro.btmobile.pros

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.R as LR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeGuideTest {
    @Before fun setUp() = freshPrefs()

    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    @Test fun home_tilesSignInRegisterSkip() {
        val a = home()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.home_sign_in_btn).visibility)
        Thread.sleep(600) // the double-click guard also counts the previous test's last click
        a.findViewById<View>(R.id.home_bluetooth_lay).performClick()
        assertEquals("/app/guide", started()!!.route)
        Thread.sleep(600) // the double-click guard
        a.findViewById<View>(R.id.home_sign_in_btn).performClick()
        started()!!.let { assertEquals("/user/login", it.route); assertEquals("home_login", it.getStringExtra("action")) }
        Thread.sleep(600)
        a.findViewById<View>(R.id.home_register_btn).performClick()
        assertEquals("/user/register", started()!!.route)
        Thread.sleep(600)
        a.findViewById<View>(R.id.home_skip).performClick()
        assertEquals("/app/main/port", started()!!.route)
        // Skip stores the token "-1" instead of leaving it empty, and the home activity finishes
        // itself after opening the main screen.
        assertEquals("-1", SPUtils.getInstance().getString("token"))
        assertTrue(a.isFinishing)
    }

    @Test fun home_appTileOpensMain_exitAsksFirst_doubleBackExits() {
        val a = home()
        a.findViewById<View>(R.id.home_app_lay).performClick()
        assertEquals("/app/main/port", started()!!.route)
        val b = home()
        Thread.sleep(600)
        // Exit does not finish on the tile click itself; it finishes only when the tip dialog's
        // confirm button is clicked.
        b.findViewById<View>(R.id.home_exit_lay).performClick()
        assertFalse(b.isFinishing)
        latestDialog()!!.click(LR.id.dialog_tip_success_btn)
        assertTrue(b.isFinishing)
        val c = home()
        // The first back press shows the home_exit text in the custom toast and keeps the
        // activity. A second press right after finishes it.
        c.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(c.getString(R.string.home_exit), ShadowToast.getLatestToast().view!!.findViewById<TextView>(LR.id.toast_tip_text).text.toString())
        assertFalse(c.isFinishing)
        c.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(c.isFinishing)
    }

    @Test fun home_signInAndRegisterHiddenWhenLoggedIn() {
        // Login needs the local server, which is stopped in finally even when an assertion fails.
        val server = startServer()
        try {
            login(server)
            val a = home()
            // While logged in, home hides both the sign-in and the register buttons.
            assertEquals(View.GONE, a.findViewById<View>(R.id.home_sign_in_btn).visibility)
            assertEquals(View.GONE, a.findViewById<View>(R.id.home_register_btn).visibility)
        } finally { server.stop() }
    }

    @Test fun guide_deviceButtonOpensDeviceList_createAccount() {
        val a = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.device_create_account_btn).visibility)
        a.findViewById<View>(R.id.device_bluetooth_btn).performClick()
        assertEquals("/ble/list/activity", started()!!.route)
        Thread.sleep(600)
        a.findViewById<View>(R.id.device_create_account_btn).performClick()
        assertEquals("/user/login", started()!!.route)
    }
}
