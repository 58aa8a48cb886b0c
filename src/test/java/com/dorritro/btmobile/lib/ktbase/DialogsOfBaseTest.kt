/*
 * Checks the dialogs that the base activities provide: the loading spinner, the error and success
 * message dialogs, the "connect a device" tip and the token-expired tip. Each dialog is fetched
 * through latestDialog right after the call that shows it. The test then reads its text views,
 * taps its buttons, and checks whether it was dismissed and which activity the application shadow
 * records as started next.
 */
package com.dorritro.btmobile.lib.ktbase

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.dorritro.btmobile.lib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogsOfBaseTest {
    @Test fun loadingSpinnerAndMessageDialogs() {
        val a = Robolectric.buildActivity(ShellActivity::class.java).setup().get()
        a.showLoading("Loading")
        // This relies on showLoading having just created a Dialog; latestDialog returns whichever
        // dialog was shown most recently.
        val hud = latestDialog()
        assertTrue(hud.isShowing)
        a.hideLoading()
        assertFalse(hud.isShowing)

        var clicked = false
        // The callback lets the test prove that closing the dialog runs the caller's action.
        a.showErrorMsg("Bad thing") { clicked = true }
        val err = latestDialog()
        assertEquals("Bad thing", err.findViewById<TextView>(R.id.dialog_msg_text).text.toString())
        assertEquals(View.VISIBLE, err.findViewById<ImageView>(R.id.dialog_msg_img).visibility)
        // A single click on the close icon both runs the callback and dismisses the dialog.
        err.findViewById<ImageView>(R.id.dialog_msg_close).performClick()
        assertTrue(clicked)
        assertFalse(err.isShowing)

        a.showSuccessMsg("Done")
        // The success dialog reuses the same message text view as the error dialog.
        assertEquals("Done", latestDialog().findViewById<TextView>(R.id.dialog_msg_text).text.toString())
    }

    @Test fun connectDeviceTipOpensDeviceList() {
        val a = Robolectric.buildActivity(ShellActivity::class.java).setup().get()
        a.bluetoothTip()
        val tip = latestDialog()
        assertEquals(a.getString(R.string.bluetooth_connect_tip), tip.findViewById<TextView>(R.id.dialog_tip_msg_text).text.toString())
        // The success button dismisses the tip and starts the next screen with the action extra
        // "test".
        tip.findViewById<Button>(R.id.dialog_tip_success_btn).performClick()
        assertFalse(tip.isShowing)
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertNotNull(next)
        assertEquals("test", next.getStringExtra("action"))
    }

    @Test fun tokenExpiredTipOpensLogin() {
        val a = Robolectric.buildActivity(ShellVmActivity::class.java).setup().get()
        // showTokenTip is used on the view-model activity, which is where the base class makes it
        // reachable.
        a.showTokenTip("expired")
        val tip = latestDialog()
        assertEquals("expired", tip.findViewById<TextView>(R.id.dialog_tip_msg_text).text.toString())
        tip.findViewById<Button>(R.id.dialog_tip_success_btn).performClick()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // Only the class name's ending is checked, so the package of the login screen is left
        // free.
        assertTrue(next.component!!.className.endsWith("LoginActivity"))
    }
}
