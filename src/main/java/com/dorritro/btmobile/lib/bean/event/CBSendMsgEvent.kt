/*
 * Event carrying raw bytes; data-class equality compares the array by reference.
 */
package com.dorritro.btmobile.lib.bean.event

data class CBSendMsgEvent(
    val data: ByteArray
)
