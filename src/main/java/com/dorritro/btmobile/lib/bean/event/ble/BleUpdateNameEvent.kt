package com.dorritro.btmobile.lib.bean.event.ble

/**
 * 蓝牙名称更新Event
 */
data class BleUpdateNameEvent (
    val name: String
)
