package com.dorritro.btmobile.lib.tools

object VersionTool {
    /** The dotted number of a version text ("V1.2", "BT100 V1.2.3" -> "1.2" / "1.2.3"); "1.0" when it has none. */
    @JvmStatic
    fun formatVersion(version: String?): String {
        val s = version ?: return "1.0"
        val i = s.uppercase().lastIndexOf('V')
        return Regex("\\d+(\\.\\d+)*").find(if (i >= 0) s.substring(i + 1) else s)?.value ?: "1.0"
    }

    /** True when the remote version is higher than the local one, part by part. */
    @JvmStatic
    fun needUpgrade(remote: String?, local: String?): Boolean {
        val r = formatVersion(remote).split(".").map { it.toInt() }
        val l = formatVersion(local).split(".").map { it.toInt() }
        for (k in 0 until maxOf(r.size, l.size)) {
            val a = r.getOrElse(k) { 0 }
            val b = l.getOrElse(k) { 0 }
            if (a != b) return a > b
        }
        return false
    }
}
