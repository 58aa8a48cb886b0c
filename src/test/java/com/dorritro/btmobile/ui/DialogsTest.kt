/*
 * Robolectric tests open each dialog over a shell activity and check what its buttons and lists
 * report back. The dialogs covered are the tip and voltage-tip dialogs, the single-column and
 * table pickers, the share sheets and the Bluetooth device list. Lists are laid out and tapped
 * through layoutAndClick. Where a pick is delivered later, the main looper is idled 300 ms before
 * asserting. Views are looked up by id on the dialog after show(), so each test shows the dialog
 * before finding its buttons.
 */
package com.dorritro.btmobile.ui

import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.graphics.Bitmap
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.SearchResult
import com.dorritro.btmobile.lib.ktbase.ShellActivity
import com.dorritro.btmobile.lib.ktbase.idleMain
import com.dorritro.btmobile.lib.ktbase.latestDialog
import com.dorritro.btmobile.lib.ktbase.layoutAndClick
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.btmobile.lib.widget.dialog.TipVolDialog
import com.dorritro.btmobile.ui.dialog.BluetoothListDialog
import com.dorritro.btmobile.ui.dialog.SelectDialog
import com.dorritro.btmobile.ui.dialog.SelectTableDialog
import com.dorritro.btmobile.ui.dialog.ShareDialog
import com.dorritro.btmobile.ui.dialog.ShareReportDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    private val a by lazy { Robolectric.buildActivity(ShellActivity::class.java).setup().get() }

    @Test fun tipDialogRunsConfirmAndCancelInTheirPlaces() {
        val calls = mutableListOf<String>()
        val d = TipDialog.Builder(a).setTitle("T").setMessage("M").setConfirm("OK") { calls.add("confirm") }
            .setCancel("No") { calls.add("cancel") }.build()
        d.show()
        // Cancel must run only its own callback and dismiss the dialog. The dialog is then shown
        // again to reach the confirm button.
        d.findViewById<Button>(com.dorritro.btmobile.lib.R.id.dialog_tip_cancel_btn).performClick()
        assertEquals(listOf("cancel"), calls)
        assertFalse(d.isShowing)
        d.show()
        d.findViewById<Button>(com.dorritro.btmobile.lib.R.id.dialog_tip_success_btn).performClick()
        // calls keeps the order of the calls, so this also proves that confirm did not run during
        // the cancel click.
        assertEquals(listOf("cancel", "confirm"), calls)
    }

    @Test fun voltageTipUpdatesMessageWhileOpen() {
        var confirmed = 0
        val d = TipVolDialog.Builder(a).setMessage("12.1 V").setConfirm("OK") { confirmed++ }.setCancelRes(com.dorritro.btmobile.lib.R.string.app_cancel).build()
        d.show()
        // messageText is a handle on the shown message view. Writing to it while the dialog is
        // open changes the text on screen without rebuilding the dialog.
        d.messageText.text = "12.6 V"
        assertEquals("12.6 V", d.findViewById<TextView>(com.dorritro.btmobile.lib.R.id.dialog_tip_msg_text).text.toString())
        d.findViewById<Button>(com.dorritro.btmobile.lib.R.id.dialog_tip_success_btn).performClick()
        assertEquals(1, confirmed)
        // Confirm runs its callback but leaves the dialog showing, so the message can keep being
        // updated.
        assertTrue(d.isShowing)
    }

    @Test fun selectListShowsAtMostFiveRowsAndPicksAnItem() {
        var picked: SearchTypeBean.Data? = null
        val b = SelectDialog.Builder(a).setItems((1..9).map { "Item $it" }).setItemListener { _, data -> picked = data }
        val d = b.create()
        d.show()
        val px = a.resources.displayMetrics.density
        // With nine items, the height is capped at five 42 dp rows plus 48 dp, converted to pixels
        // with rounding. At density 1 that is 210 + 48 = 258 px.
        assertEquals(((5 * 42 + 48) * px + 0.5f).toInt(), d.window!!.attributes.height)
        // Position 3 is the fourth row, "Item 4".
        d.findViewById<RecyclerView>(R.id.dialog_select_recycler).layoutAndClick(3)
        shadowOf().idleFor(Duration.ofMillis(300))
        assertEquals("Item 4", picked!!.name)
        assertFalse(d.isShowing)
    }

    /**
     * A zero-argument overload that returns the main looper's shadow, used to idle after list
     * clicks.
     */
    private fun shadowOf() = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper())

    @Test fun selectTableReportsTheCell() {
        var got = ""
        // items is filled on the builder before create(), so the adapter sees both entries.
        val b = SelectTableDialog.Builder(a).apply { items.addAll(listOf("English", "Deutsch")) }
            .setOnItemClickListener { _, pos, text -> got = "$pos:$text" }
        val d = b.create()
        d.show()
        d.findViewById<RecyclerView>(R.id.dialog_select_recycler).layoutAndClick(1)
        shadowOf().idleFor(Duration.ofMillis(300))
        // The listener gets both the position and the text, and position 1 is "Deutsch".
        assertEquals("1:Deutsch", got)
    }

    @Test fun shareSheetSendsSystemEmailAndQrTypes() {
        val got = mutableListOf<Int>()
        // showQr is set before create(), so the QR button belongs to the sheet and can be clicked.
        val b = ShareDialog.Builder(a).apply { showQr = true }.setOnItemClickListener { _, which -> got.add(which) }
        val d = b.create()
        d.show()
        d.findViewById<ImageView>(R.id.dialog_share_system).performClick()
        d.findViewById<ImageView>(R.id.dialog_share_email).performClick()
        d.findViewById<ImageView>(R.id.dialog_share_qr).performClick()
        // the types ShareViewModel.share reads: else = system, 2 = e-mail, 3 = QR
        assertEquals(listOf(0, 2, 3), got)
        d.findViewById<ImageView>(R.id.dialog_share_close).performClick()
        assertFalse(d.isShowing)
    }

    @Test fun qrReportDialogShowsTheBitmap() {
        val bmp = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
        // A 10x10 bitmap is enough here. The test only checks that the dialog opens and that close
        // dismisses it.
        val d = ShareReportDialog.Builder(a).setQrBitmap(bmp).build()
        d.show()
        assertTrue(d.isShowing)
        d.findViewById<ImageView>(R.id.dialog_share_close).performClick()
        assertFalse(d.isShowing)
    }

    @Test fun bluetoothPickerReportsTheChosenDevice() {
        var chosen: String? = null
        val b = BluetoothListDialog.Builder(a).setOnDeviceClickListener(object : BluetoothListDialog.OnClickListener {
            override fun onDeviceClick(dialog: DialogInterface, which: android.bluetooth.BluetoothDevice?) { chosen = which?.address }
        })
        val d = b.create()
        d.show()
        // getRemoteDevice only builds a device object for the address; no scan or connection takes
        // place.
        val dev = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
        // The device is added straight to the adapter's list. notifyDataSetChanged then lets the
        // RecyclerView bind it as row 0.
        d.deviceAdapter.devices.add(SearchResult(dev))
        d.deviceAdapter.notifyDataSetChanged()
        d.findViewById<RecyclerView>(R.id.dialog_bluetooth_recycler).layoutAndClick(0)
        // Tapping row 0 marks it selected and reports its device at once.
        assertEquals(0, d.deviceAdapter.selectedPosition)
        assertEquals("00:11:22:33:44:55", chosen)
        // chosen is cleared so that the enter button's report can be told apart from the row
        // tap's.
        chosen = null
        d.findViewById<Button>(R.id.dialog_bluetooth_enter).performClick()
        assertEquals("00:11:22:33:44:55", chosen)
        // Idling runs whatever the clicks posted before the test ends.
        idleMain()
    }
}
