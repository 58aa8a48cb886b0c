/*
 * Event whose action selects 1 SOH, 2 SOC or 3 SOE.
 */
package com.dorritro.btmobile.lib.bean.event

data class MainEvent(
    val action:Int//1:SOH,2:SOC,3：SOE
)
