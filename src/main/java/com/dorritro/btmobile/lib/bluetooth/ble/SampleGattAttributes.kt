package com.dorritro.btmobile.lib.bluetooth.ble

/** GATT UUIDs: the Device Information serial number string. */
object SampleGattAttributes {
    const val SERIAL_NUM = "00002a25-0000-1000-8000-00805f9b34fb"
}
