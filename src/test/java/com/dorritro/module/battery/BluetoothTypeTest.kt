/*
 * Checks that picking the first entry in the Bluetooth type dialog and confirming stores the
 * choice and closes the screen with result code 103.
 */
package com.dorritro.module.battery

import android.content.DialogInterface
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.SPUtils
import com.dorritro.module.battery.activity.BluetoothTypeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BluetoothTypeTest {
    @Test fun choosingProIsRemembered() {
        val a = Robolectric.buildActivity(BluetoothTypeActivity::class.java).setup().get()
        a.findViewById<Button>(R.id.bluetooth_type_btn).performClick()
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        // Clicks list position 0 as a tap would; the positive button then applies it.
        d.listView.performItemClick(null, 0, 0)
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { a.isFinishing }
        // The default of 2 keeps a missing value from passing; the first entry must be stored as 1
        // under bluetooth_type.
        assertEquals(1, SPUtils.getInstance().getInt("bluetooth_type", 2))
        assertEquals(103, shadowOf(a).resultCode)
        assertTrue(a.isFinishing)
    }
}
