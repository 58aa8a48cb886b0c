@file:JvmName("ByteUtilsKt")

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
 * Two-digit uppercase hex, space-separated unless told otherwise, e.g. "0A FF".
 */
fun ByteArray.toHexString(separator: String = " "): String = asUByteArray()
        .joinToString(separator) { it.toInt().and(0xff).toString(16).padStart(2, '0').uppercase(Locale.getDefault()) }

/** The hex helpers as the Bluetooth code imports them: any separator, or one unsigned byte. */
object ByteUtils {
    fun ByteArray.toHexString(separator: String): String = asUByteArray().joinToString(separator) { toHexString(it) }

    @JvmStatic
    fun toHexString(byte: UByte): String = HexMd5Formatter(byte)
}
