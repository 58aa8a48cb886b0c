/*
 * Drives the battery search screen from vehicle type through make, model and year, and checks that
 * the first result fragment lists group 35 from the MakerServer. The selection handlers and the
 * view model's getGroupNo are called directly rather than through the pickers. Results are read
 * from whichever fragment the search host currently shows.
 */
package com.dorritro.module.battery

import android.content.Intent
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.module.battery.activity.resetEventBus
import com.dorritro.module.battery.activity.search.BatterySearchActivity
import com.dorritro.module.battery.activity.search.fragment.BatterySearchFirstFragment
import kotlinx.android.synthetic.main.activity_battery_search.search_type1
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BatterySearchTest {
    /** No library screen of an earlier test answers this screen's query on the shared bus. */
    @Before fun setUp() = resetEventBus()

    @Test fun carTypeMakeModelYearGivesBatteryGroups() {
        val server = startServer()
        try {
            val a = Robolectric.buildActivity(BatterySearchActivity::class.java, Intent().putExtra("data", SearchTypeBean())).setup().get()
            // Asking the first picker row to select starts the load of the vehicle types, two of
            // which come back from the server.
            a.search_type1.listener!!.onSelect()
            waitFor { a.tabAdapter.itemCount == 2 }
            assertEquals("Passenger car", a.tabAdapter.bean.list[0].name)
            val type = a.tabAdapter.bean.list[0]
            // Each handler is built on the activity and invoked with position 0 and the chosen
            // entry, in the order type, make, model, year.
            BatterySearchActivity.CarTypeSelected(a)(0, type)
            BatterySearchActivity.CarMakeSelected(a)(0, SearchTypeBean.Data(11, "Toyota"))
            BatterySearchActivity.CarModelSelected(a)(0, SearchTypeBean.Data(111, "Corolla"))
            BatterySearchActivity.CarYearSelected(a)(0, SearchTypeBean.Data(111, "2018"))
            // The query itself goes through getGroupNo, with the year given by name only.
            a.viewModel.getGroupNo(type, SearchTypeBean.Data(11, "Toyota"), SearchTypeBean.Data(111, "Corolla"), SearchTypeBean.Data(name = "2018"))
            val host = a.supportFragmentManager.findFragmentById(R.id.fragment_search)!!
            // The host's primary navigation fragment is read on every pass; if it is not the first
            // search fragment, the cast fails the test at once instead of timing out.
            waitFor { (host.childFragmentManager.primaryNavigationFragment as BatterySearchFirstFragment).searchAdapter!!.itemCount > 0 }
            val first = host.childFragmentManager.primaryNavigationFragment as BatterySearchFirstFragment
            assertEquals(listOf("35"), first.searchAdapter!!.datas.map { it.bciGroupNo })
        } finally { server.stop() }
    }
}
