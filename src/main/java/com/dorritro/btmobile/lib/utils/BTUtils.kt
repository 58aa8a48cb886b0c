package com.dorritro.btmobile.lib.utils

import java.math.RoundingMode

object BTUtils {
    /** A battery dimension as shown on the detail pages: the number without trailing zeros, "" when missing. */
    @JvmStatic
    fun formatDimension(value: Any?): String {
        val s = value?.toString()?.trim() ?: return ""
        val d = s.toBigDecimalOrNull() ?: return s
        return d.stripTrailingZeros().toPlainString()
    }

    /** A battery dimension given in millimetres, shown in inches to two decimals. */
    @JvmStatic
    fun formatInches(mm: Double): String = formatDimension((mm / 25.4).toBigDecimal().setScale(2, RoundingMode.HALF_UP))
}
