/*
 * Robolectric tests of the battery library screens, each against a MakerServer from startServer
 * that the finally block stops. The first runs the library screen up to a query, captures the
 * intent it starts and then builds the result screen from that same intent, so both screens are
 * checked against one server reply. The second opens the detail screen for group 35 and reads its
 * size fields once the server data has arrived.
 */
package com.dorritro.module.battery

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorritro.btmobile.lib.config.router.AppRouter
import com.dorritro.btmobile.lib.bean.adapter.BatterySearchBean
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.module.battery.activity.search.port.BatteryLibraryActivity
import com.dorritro.module.battery.activity.search.port.BatteryLibraryDetailActivity
import com.dorritro.module.battery.activity.search.port.BatteryLibraryResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BatteryLibraryTest {
    @Test fun allYearsQueryOpensTheLibraryResult() {
        val server = startServer()
        try {
            // An empty SearchTypeBean under "data" starts the screen with nothing chosen.
            val a = Robolectric.buildActivity(BatteryLibraryActivity::class.java, Intent().putExtra("data", SearchTypeBean())).setup().get()
            // the vehicle types load into the tabs, and the result screen is handed the loaded list
            a.findViewById<View>(R.id.search_type1).findViewById<View>(R.id.library_type_select_lay).performClick()
            val tabs = a.findViewById<RecyclerView>(R.id.search_tab).adapter!!
            waitFor { tabs.itemCount > 0 }
            // The four choices are set on the activity directly instead of through the pickers;
            // the year is the all-years entry, given by its string and no id.
            a.selectedType = SearchTypeBean.Data(1, "Passenger car")
            a.selectedMake = SearchTypeBean.Data(11, "Toyota")
            a.selectedModel = SearchTypeBean.Data(111, "Corolla")
            a.selectedYear = SearchTypeBean.Data(name = a.getString(R.string.search_all_year))
            Thread.sleep(1100)
            a.findViewById<View>(R.id.library_query_btn).performClick()
            var started: Intent? = null
            // nextStartedActivity removes the intent it returns, so the intent is captured inside
            // the wait instead of being read again afterwards.
            waitFor { shadowOf(a).nextStartedActivity?.also { started = it } != null }
            assertEquals(AppRouter.ROUTES["/battery/library/result"], started!!.component!!.className)
            assertEquals(listOf("35", "24F"), started!!.getParcelableArrayListExtra<BatterySearchBean>("data")!!.map { it.bciGroupNo })
            // The all-years choice reaches the server as year "1000" in the last carListGroupBy
            // request.
            assertEquals("1000", server.received("carListGroupBy").last().body.getString("year"))
            // The result screen is handed every loaded vehicle type, not only the chosen one.
            assertEquals(tabs.itemCount, started!!.getParcelableExtra<SearchTypeBean>("typeData")!!.list.size)
            // the result screen shows the chosen rows on the library screen's layout, its query button off
            val result = Robolectric.buildActivity(BatteryLibraryResultActivity::class.java, started).setup().get()
            assertEquals("Toyota", result.findViewById<View>(R.id.search_type2).findViewById<TextView>(R.id.library_type_select).text.toString())
            assertFalse(result.findViewById<View>(R.id.library_query_btn).isEnabled)
        } finally { server.stop() }
    }

    @Test fun batteryDetailShowsSizesInMillimetresAndInches() {
        val server = startServer()
        try {
            val a = Robolectric.buildActivity(BatteryLibraryDetailActivity::class.java, Intent().putExtra("bci", "35")).setup().get()
            fun text(id: Int) = a.findViewById<TextView>(id).text.toString()
            // Waiting on the millimetre length ensures the detail data has arrived before the inch
            // fields are read.
            waitFor { text(R.id.fragment_search_second_millimeter_l_text) == "230" }
            // 230 mm / 25.4 = 9.055, shown to two places as 9.06.
            assertEquals("9.06", text(R.id.fragment_search_second_inches_l_text))
            assertEquals("6.81", text(R.id.fragment_search_second_inches_w_text))
            assertEquals("8.86", text(R.id.fragment_search_second_inches_h_text))
        } finally { server.stop() }
    }
}
