/*
 * Immutable event whose only payload is an integer type, compared by value.
 */
package com.dorritro.btmobile.lib.bean.event.ble

data class BluetoothNameResultEvent(val type: Int)
