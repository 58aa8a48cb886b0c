package com.dorritro.btmobile.lib.utils

object BTUtils {
    /** A battery dimension as shown on the detail pages: the number without trailing zeros, "" when missing. */
    @JvmStatic
    fun formatDimension(value: Any?): String {
        val s = value?.toString()?.trim() ?: return ""
        val d = s.toBigDecimalOrNull() ?: return s
        return d.stripTrailingZeros().toPlainString()
    }
}
