/*
 * Formats one unsigned byte as two uppercase hex digits, e.g. 10 gives "0A".
 */
package com.dorritro.btmobile.lib.utils

import java.util.Locale

object HexMd5Formatter : (UByte) -> String {
    override fun invoke(p1: UByte): String = p1.toInt().and(0xff).toString(16).padStart(2, '0').uppercase(Locale.getDefault())
}
