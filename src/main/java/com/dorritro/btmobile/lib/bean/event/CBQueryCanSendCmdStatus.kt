/*
 * Event wrapper carrying a single integer type value.
 */
package com.dorritro.btmobile.lib.bean.event

data class CBQueryCanSendCmdStatus(
    val type: Int
)
