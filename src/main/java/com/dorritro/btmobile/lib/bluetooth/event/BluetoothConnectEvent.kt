/*
 * Event payload carrying an integer event type and, optionally, the affected Bluetooth device.
 */
package com.dorritro.btmobile.lib.bluetooth.event

import android.bluetooth.BluetoothDevice

data class BluetoothConnectEvent(
    val eventType: Int,
    val connectDevice: BluetoothDevice? = null
)
