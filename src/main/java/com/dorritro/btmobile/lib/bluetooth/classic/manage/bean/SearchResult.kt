package com.dorritro.btmobile.lib.bluetooth.classic.manage.bean

import android.bluetooth.BluetoothDevice

/** One found device; two results are equal when their addresses are. */
class SearchResult @JvmOverloads constructor(
    val device: BluetoothDevice,
    val rssi: Int = 0,
    val scanRecord: ByteArray? = null
) {
    val deviceName: String get() = device.name ?: ""

    override fun equals(other: Any?) = other is SearchResult && other.device.address == device.address

    override fun hashCode() = device.address.hashCode()
}
