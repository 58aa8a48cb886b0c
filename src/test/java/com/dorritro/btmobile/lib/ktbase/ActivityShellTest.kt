/*
 * Checks the shared toolbar behaviour of the base activity through ShellActivity. The activity
 * goes through its full setup, and the test then reads the orientation it chose, the toolbar
 * title, the back button, and the Bluetooth icon, which blinks while its animator exists.
 * Connection events on the default EventBus switch the icon between solid and blinking. A second
 * test taps the user icon and inspects the popup that the application shadow records.
 */
package com.dorritro.btmobile.lib.ktbase

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ImageView
import com.dorritro.btmobile.lib.R
import com.dorritro.btmobile.lib.bluetooth.event.BluetoothConnectEvent
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityShellTest {
    @Test fun activityShellSetsOrientationToolbarAndBlinkingBluetoothIcon() {
        // setup() takes the activity through create, start and resume, so the EventBus posts below
        // reach a screen that is live.
        val a = Robolectric.buildActivity(ShellActivity::class.java).setup().get()
        // a phone-sized screen is not a pad: portrait
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.requestedOrientation)
        a.setTitleText("Shell")
        assertEquals("Shell", a.findViewById<android.widget.TextView>(R.id.toolbar_title).text.toString())
        assertEquals(View.VISIBLE, a.titleBack.visibility)
        // not connected: the Bluetooth icon blinks; a connect event (601) makes it solid, another event blinks again
        assertTrue(a.blinking)
        EventBus.getDefault().post(BluetoothConnectEvent(601))
        // An alpha of exactly 1 means the icon is solid and no longer fading.
        assertEquals(1f, a.findViewById<ImageView>(R.id.toolbar_menu_img).alpha)
        EventBus.getDefault().post(BluetoothConnectEvent(602))
        assertTrue(a.blinking)
        // back closes the screen
        a.titleBack.performClick()
        // The back view's click handler calls finish on the screen.
        assertTrue(a.isFinishing)
    }

    @Test fun activityShellUserIconOpensUserPopup() {
        val a = Robolectric.buildActivity(ShellActivity::class.java).setup().get()
        a.userImg!!.performClick()
        // The popup is not reachable from the activity, so it is read from the application shadow,
        // which tracks the most recent PopupWindow.
        val popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).latestPopupWindow
        assertNotNull(popup)
        assertTrue(popup.isShowing)
        // logged out: only the sign-in row
        val row = popup.contentView.findViewById<android.widget.TextView>(R.id.pop_user_item)
        assertEquals(a.getString(R.string.home_sign), row.text.toString())
        // isShown is false when the second row, or any parent of it, is not visible.
        assertFalse(popup.contentView.findViewById<View>(R.id.pop_user_item2).isShown)
    }
}
