/*
 * Immutable event carrying a single integer type; instances with equal types compare equal.
 */
package com.dorritro.btmobile.lib.bean.event.ble

data class BleSearchEvent (
    val type: Int,
)
