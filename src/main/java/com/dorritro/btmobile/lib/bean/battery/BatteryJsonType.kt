/*
 * Converts battery standards, units and capacities between the numeric codes and the text labels
 * used in JSON. It also derives a numeric language code from a stored preference and a short
 * time-zone label. Every member is a stateless function on a singleton, and unknown inputs fall
 * back to defaults instead of failing.
 */
package com.dorritro.btmobile.lib.bean.battery

import android.preference.PreferenceManager
import com.blankj.utilcode.util.Utils
import java.util.Date
import java.util.TimeZone

object BatteryJsonType {
    /**
     * 1: CCA, 2: DIN, 3: JIS, 4: EN,5:IEC,6:GB,7:SAE,8 BCI,9:CA,10:MCA
     */
    fun getBatteryStandardStr(batteryStandard: Int): String {
        // Codes outside 1..10 fall back to "CCA", so getBatteryStandard(getBatteryStandardStr(n))
        // returns 1 for any such n.
        return when (batteryStandard) {
            1 -> "CCA"
            2 -> "DIN"
            3 -> "JIS"
            4 -> "EN"
            5 -> "IEC"
            6 -> "GB"
            7 -> "SAE"
            8 -> "BCI"
            9 -> "CA"
            10 -> "MCA"
            else -> "CCA"
        }
    }

    /**
     * 1: CCA, 2: DIN, 3: JIS, 4: EN,5:IEC,6:GB,7:SAE,8 BCI,9:CA,10:MCA
     */
    fun getBatteryStandard(batteryStandard: String): Int {
        // Matching is exact and case-sensitive, so any unknown label, such as "cca", maps to 1.
        return when (batteryStandard) {
            "CCA" -> 1
            "DIN" -> 2
            "JIS" -> 3
            "EN" -> 4
            "IEC" -> 5
            "GB" -> 6
            "SAE" -> 7
            "BCI" -> 8
            "CA" -> 9
            "MCA" -> 10
            else -> 1
        }
    }

    /**
     * 1 CCA  2:A
     */
    fun getBatteryCcaUnit(battery_cca_Unit: String): Int {
        return when (battery_cca_Unit) {
            "CCA" -> 1
            "A" -> 2
            else -> 1
        }
    }

    /**
     * 1 CCA  2:A
     */
    fun getBatteryUnit(battery_Unit: String): Int {
        return when (battery_Unit) {
            "CCA" -> 1
            "A" -> 2
            else -> 1
        }
    }

    /**
     * 容量
     */
    fun getCapacity(capacity: String): Int {
        // Stays 0 if every parse attempt fails, because the inner failure is swallowed.
        var usCapacity = 0
        try {
            usCapacity = capacity.toInt()
        } catch (e: Exception) {
            try {
                // Strips the unit suffix: "600CCA" gives 600 and "500A" gives 500. CCA is checked
                // first because removing only "A" from "600CCA" would leave "600CC".
                usCapacity = if (capacity.contains("CCA")) {
                    capacity.replace("CCA", "", false).toInt()
                } else {
                    capacity.replace("A", "", false).toInt()
                }
            } catch (e1: Exception) {
            }
        }
        return usCapacity
    }

    /**
     * 容量
     */
    fun getCapacityStr(capacity: Int, batteryStandard: Int): String {
        // The CCA, BCI, JIS and SAE standards are labelled CCA and the others A. For example,
        // (450, 4) gives "450A", and the unknown standard 0 gives "450CCA" through the CCA
        // fallback.
        return when (getBatteryStandardStr(batteryStandard)) {
            "CCA", "BCI", "JIS", "SAE" -> {
                "${capacity}CCA"
            }

            else -> {
                "${capacity}A"
            }
        }
    }


    /**
     * 中文 zh_CN（值为1）;中文繁体 zh_TW（值为2）;英语 en(值为7);西班牙 es(值为10);法语 fr(值为4);俄语 ru(值为20);德语 de（值为3）;意大利 it(值为14);韩语ko(值为15);日语 ja(值为5)
     */
    fun getLanguageCode():Int{
        // Reads the "language" preference; an absent value becomes "" and falls through to 7.
        val language = PreferenceManager.getDefaultSharedPreferences(Utils.getApp()).getString("language", "")!!
        return when(language){
            "zh_CN"-> 1
            "zh_TW"-> 2
            "en"-> 7
            "fr"-> 4
            "ru"-> 20
            "de"-> 3
            "it"-> 14
            "ko"-> 15
            "ja"-> 5                     
            "es"-> 10  
            "pl"-> 18  
            "pt"-> 19  
            else-> 7
        }
    }

    fun getZone(): String {
        try {
            val zone = TimeZone.getDefault()
            // Uses the daylight-saving name when daylight time is in effect now.
            val English = zone.getDisplayName(zone.inDaylightTime(Date()), TimeZone.SHORT)
            // Parses characters 3..5 of the short name: "GMT+08:00" gives "+08", then 8, then
            // "E+8"; "GMT-05:00" gives -5, then "W+5".
            if (English.substring(3, 6).toInt() >= 0) {
                return "E+" + English.substring(3, 6).toInt()
            } else {
                return "W+" + English.substring(3, 6).toInt() * -1
            }
        } catch (e: Exception) {
            // 获取时区失败时默认东八区
            return "E+8"
        }

    }

}
