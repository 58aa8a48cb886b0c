package com.dorritro.btmobile.lib.bean.event

/**
 * 蓝牙连接状态
 */
data class BluetoothDeviceStatusEvent(val statue:Int)
