/*
 * Robolectric tests of the Bluetooth search screen, with ClampDeviceShadow installed for the
 * device layer. Before each test the event bus is reset, the GPS provider is enabled, both
 * location permissions are granted and WorkManager is set up; one test then denies the permissions
 * again. Scan results are fed in by posting BluetoothSearchResultEvent to the default bus. The
 * connection test pairs a TesterClamp and keeps it in clamp, so that release can free it after the
 * test whatever the outcome.
 */
package com.dorritro.module.battery

import android.content.pm.PackageManager
import android.Manifest
import android.view.View
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.location.LocationManager
import android.widget.Button
import com.dorritro.btmobile.lib.bean.event.ble.BluetoothSearchResultEvent
import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.SearchResult
import com.dorritro.module.battery.activity.BluetoothSearchActivity
import com.dorritro.module.battery.activity.CancelClickListener
import com.dorritro.module.battery.activity.pickOnDeviceList
import com.dorritro.module.battery.activity.releaseClamp
import com.dorritro.module.battery.activity.resetEventBus
import com.dorritro.module.battery.activity.start
import com.dorritro.btmobile.lib.bluetooth.classic.manage.BlueManager
import com.dorritro.btmobile.lib.bluetooth.core.CoreBluetoothService
import com.dorritro.btmobile.lib.app.BaseApplication
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.host.ClampDeviceShadow
import stubs.host.TesterClamp
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ClampDeviceShadow::class])
class DeviceListTest {
    /**
     * Set only by the connection test; it stays null in the others.
     */
    private var clamp: TesterClamp? = null

    @Before fun location() {
        resetEventBus() // screens left by earlier tests stay on the old bus
        val lm = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // initWorkManager swallows the IllegalStateException that a second initialization throws,
        // so calling it before every test does not fail.
        initWorkManager()
    }

    @After fun release() {
        releaseClamp(clamp)
    }

    /** The screen ignores a second tap on its button within 500 ms of the last one (from any test). */
    private fun tap(v: View) { Thread.sleep(500); v.performClick() }

    @Test fun bluetoothOffAsksToTurnItOn() {
        // With the adapter off, the tap must ask the system to enable Bluetooth instead of
        // scanning.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        val a = start(BluetoothSearchActivity::class.java)
        tap(a.findViewById<Button>(R.id.bluetooth_btn))
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(a).nextStartedActivity.action)
    }

    @Test fun scanListsFoundClampsAndCancelEmptiesTheList() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val a = start(BluetoothSearchActivity::class.java)
        tap(a.findViewById<Button>(R.id.bluetooth_btn))
        // The device list dialog appears once scanning has begun.
        waitFor { a.listDialog?.isShowing == true }
        val clamp = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("78:5E:E8:00:00:01")
        // The list is checked right after post with no looper idling, so the screen must add the
        // device during the post call itself.
        EventBus.getDefault().post(BluetoothSearchResultEvent(500, SearchResult(clamp), 3, null, null))
        assertEquals(clamp, a.listDialog!!.deviceAdapter!!.devices.single().device)
        // Calls the dialog's cancel listener directly; it must drop the dialog and stop the
        // search.
        CancelClickListener(a).onCancel(a.listDialog!!)
        assertTrue(a.listDialog == null && !a.isSearching)
    }

    @Test fun refusedLocationPermissionClosesThePage() {
        // Denied after location() granted them, so the screen opens on the tip dialog, whose
        // confirm button closes the page.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val a = start(BluetoothSearchActivity::class.java)
        ShadowDialog.getLatestDialog().findViewById<Button>(com.dorritro.btmobile.lib.R.id.dialog_tip_success_btn).performClick()
        assertTrue(a.isFinishing)
    }

    @Test fun pickedClampConnectsAndReturns200ToTheTest() {
        val app = RuntimeEnvironment.getApplication() as BaseApplication
        // Reports no BLE feature to the package manager before the clamp is paired.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false)
        val c = TesterClamp(core = true).also { clamp = it }
        // Clears the BlueManager singleton that an earlier test may have left set.
        BlueManager.instance = null
        val device = c.pair()
        val a = pickOnDeviceList(device, CoreBluetoothService::class.java)
        // Waits up to 20 s, twice the default, for a showing dialog that has the close button,
        // leaving room for pairing and connecting.
        waitFor(20000) { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(com.dorritro.btmobile.lib.R.id.dialog_msg_close) != null }
        assertTrue(app.isConnected())
        ShadowDialog.getLatestDialog().findViewById<View>(com.dorritro.btmobile.lib.R.id.dialog_msg_close).performClick()
        assertEquals(200, shadowOf(a).resultCode)
        assertTrue(a.isFinishing)
        // The connected clamp's address is saved under device_address.
        assertEquals("78:5E:E8:00:00:01", com.blankj.utilcode.util.SPUtils.getInstance().getString("device_address"))
    }
}
