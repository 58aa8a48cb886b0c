package com.dorritro.module.battery

import android.content.pm.PackageManager
import android.Manifest
import android.os.Looper
import java.time.Duration
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.location.LocationManager
import android.widget.Button
import com.dorritro.btmobile.lib.bean.event.ble.BluetoothSearchResultEvent
import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.SearchResult
import com.dorritro.module.battery.activity.BluetoothSearchActivity
import com.dorritro.module.battery.activity.CancelClickListener
import com.dorritro.module.battery.activity.DeviceClickListener
import com.dorritro.btmobile.lib.bluetooth.classic.manage.BlueManager
import com.dorritro.btmobile.lib.bluetooth.core.CoreBluetoothService
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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
    @Before fun location() {
        val lm = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        initWorkManager()
    }


    @Test fun scanListsFoundClampsAndCancelEmptiesTheList() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val a = Robolectric.buildActivity(BluetoothSearchActivity::class.java).setup().get()
        a.findViewById<Button>(R.id.bluetooth_btn).performClick()
        waitFor { a.listDialog?.isShowing == true }
        val clamp = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("78:5E:E8:00:00:01")
        EventBus.getDefault().post(BluetoothSearchResultEvent(500, SearchResult(clamp), 3, null, null))
        assertEquals(clamp, a.listDialog!!.deviceAdapter!!.devices.single().device)
        CancelClickListener(a).onCancel(a.listDialog!!)
        assertTrue(a.listDialog == null && !a.isSearching)
    }

    @Test fun refusedLocationPermissionClosesThePage() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val a = Robolectric.buildActivity(BluetoothSearchActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<Button>(com.dorritro.btmobile.lib.R.id.dialog_tip_success_btn).performClick()
        assertTrue(a.isFinishing)
    }

}
