/*
 * Checks how BluetoothType classifies remote devices that Robolectric builds from an address, a
 * name and a device type. It covers which devices count as targets and which protocol number, 3 or
 * 2, each one gets.
 */
package com.dorritro.btmobile.lib.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BluetoothTypeTest {
    /**
     * getRemoteDevice makes a device for the address, and the shadow then sets the name, possibly
     * null, and the type that the classifier reads.
     */
    private fun device(address: String, name: String?, type: Int): BluetoothDevice =
        BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).also { shadowOf(it).setName(name); shadowOf(it).setType(type) }

    @Test
    fun classifyFoundDevice_coreAndProByNameAddressAndType() {
        // No BLE feature under Robolectric: classic devices only.
        assertEquals(1, BluetoothType.getBleFeatureState())
        val core = device("78:5E:E8:00:00:01", "BTMOBILE PROS 0001", BluetoothDevice.DEVICE_TYPE_CLASSIC)
        assertTrue(BluetoothType.isTargetDevice(core))
        assertEquals(3, BluetoothType.getDeviceType(core))
        // A lowercase name with the DC:0D:30 address still counts as a target. The same name fails
        // on the 11:22:33 address or on an LE-only device.
        assertTrue(BluetoothType.isTargetDevice(device("DC:0D:30:00:00:02", "btmobile pros x", BluetoothDevice.DEVICE_TYPE_CLASSIC)))
        assertFalse(BluetoothType.isTargetDevice(device("11:22:33:44:55:66", "BTMOBILE PROS 0001", BluetoothDevice.DEVICE_TYPE_CLASSIC)))
        assertFalse(BluetoothType.isTargetDevice(device("78:5E:E8:00:00:03", "BTMOBILE PROS 0003", BluetoothDevice.DEVICE_TYPE_LE)))
        // This name marks a pro device, which gets protocol 2.
        val pro = device("00:11:22:33:44:55", "LBTMOBILE PROS 0001", BluetoothDevice.DEVICE_TYPE_CLASSIC)
        assertTrue(BluetoothType.isBtMobileProsDevice(pro))
        assertEquals(2, BluetoothType.getDeviceType(pro))
        // Anything else falls back to the core protocol.
        assertEquals(3, BluetoothType.getDeviceType(device("00:11:22:33:44:66", null, BluetoothDevice.DEVICE_TYPE_CLASSIC)))
    }
}
