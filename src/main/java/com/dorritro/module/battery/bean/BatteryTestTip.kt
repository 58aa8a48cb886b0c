/*
 * Pairs a numeric code with a message text for a battery test tip.
 */
package com.dorritro.module.battery.bean

data class BatteryTestTip(
  val code: Int,
  val msg: String,
)
