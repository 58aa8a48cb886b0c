/*
 * Pins BatteryJsonType's code and name lookups, capacity parsing and formatting, the language code
 * read from the saved preference, and the zone label built from the JVM default time zone.
 */
package com.dorritro.btmobile.lib.bean

import android.preference.PreferenceManager
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.battery.BatteryJsonType
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BatteryJsonTypeTest {
    @Test
    fun standardsUnitsLanguageAndZone() {
        assertEquals("DIN", BatteryJsonType.getBatteryStandardStr(2))
        assertEquals("CCA", BatteryJsonType.getBatteryStandardStr(42))
        assertEquals(10, BatteryJsonType.getBatteryStandard("MCA"))
        // Known names map back to their codes, while an unknown name such as ?? falls back to 1.
        assertEquals(1, BatteryJsonType.getBatteryStandard("??"))
        // A capacity string yields the number in front of its unit, so 600CCA gives 600, and text
        // with no number such as x gives 0.
        assertEquals(600, BatteryJsonType.getCapacity("600CCA"))
        assertEquals(500, BatteryJsonType.getCapacity("500A"))
        assertEquals(0, BatteryJsonType.getCapacity("x"))
        assertEquals("600CCA", BatteryJsonType.getCapacityStr(600, 3))
        assertEquals("450A", BatteryJsonType.getCapacityStr(450, 4))
        val prefs = PreferenceManager.getDefaultSharedPreferences(BaseApplication.instance)
        // commit() writes synchronously, so getLanguageCode sees the new value at once. An unknown
        // code such as xx gives 7.
        prefs.edit().putString("language", "de").commit()
        assertEquals(3, BatteryJsonType.getLanguageCode())
        prefs.edit().putString("language", "xx").commit()
        assertEquals(7, BatteryJsonType.getLanguageCode())
        // The default zone is global to the JVM, so it is restored in finally even when an
        // assertion fails. East offsets give E+hours, and west offsets give W+hours.
        val saved = TimeZone.getDefault()
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"))
            assertEquals("E+8", BatteryJsonType.getZone())
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"))
            assertEquals("W+5", BatteryJsonType.getZone())
        } finally {
            TimeZone.setDefault(saved)
        }
    }
}
