/*
 * Pairs a numeric code with a message text for a Bluetooth tip.
 */
package com.dorritro.module.battery.bean

data class BluetoothTip(
  val code: Int,
  val msg: String,
)
