/*
 * Paging request for a message list; terminalId falls back to 1103 when omitted.
 */
package com.dorritro.btmobile.lib.bean.request

data class RequestMessageListBody(
    val current: Int,
    val size: Int,
    val terminalId: Int = 1103,
)
