@file:JvmName("ByteUtils")

package com.dorritro.btmobile.lib.utils

import java.util.Locale
import kotlin.collections.joinToString

/**
 * Reads bytes big-endian: [0x01, 0x02] gives 258; empty gives 0.
 */
fun ByteArray.toInt(): Int {
    var iRet = 0
    var iRet1 = 0
    forEachIndexed { idx, byte ->
        iRet = iRet1 + ((byte.toInt() and 0xFF) shl (8*(size-idx-1)))
        iRet1 = iRet
    }
    return iRet
}

/**
 * Space-separated two-digit uppercase hex, e.g. "0A FF".
 */
fun ByteArray.toHexString(): String = asUByteArray()
        .joinToString(" ") { it.toInt().and(0xff).toString(16).padStart(2, '0').uppercase(Locale.getDefault()) }
