/*
 * Checks the local report list. Two reports for user "0", of types 1 and 4, first appear together.
 * The lt_system tab then narrows the list to the type-4 report, and select-all followed by delete
 * clears only that visible row. The bus, preferences and database are reset first, so nothing from
 * earlier tests shows up.
 */
package com.dorritro.module.battery

import android.view.View
import com.dorritro.btmobile.lib.db.AppDatabase
import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.btmobile.lib.db.offMain
import com.dorritro.module.battery.activity.report.ReportActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ReportListTest {
    @Test fun localReportsByTypeTabAndDelete() {
        com.dorritro.module.battery.activity.resetEventBus()
        com.dorritro.module.battery.activity.resetPrefs() // signed out: the list is this phone's reports
        com.dorritro.btmobile.lib.db.resetDb() // reports saved by earlier tests stay in the open database
        val dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).reportData()
        offMain {
            dao.insert(ReportEntity().apply { user_id = "0"; type = 1; create_time = 1700000000 })
            dao.insert(ReportEntity().apply { user_id = "0"; type = 4; create_time = 1700000100 })
        }
        val a = Robolectric.buildActivity(ReportActivity::class.java).setup().get()
        // Both seeded reports show before any tab is chosen.
        waitFor { a.reportAdapter.itemCount == 2 }
        Thread.sleep(1100)
        a.findViewById<View>(R.id.lt_system).performClick()
        waitFor { a.reportAdapter.itemCount == 1 }
        // The cast holds only while ReportActivity uses ReportAdapterNew2; otherwise this line
        // throws.
        assertEquals(4, (a.reportAdapter as com.dorritro.module.battery.adapter.ReportAdapterNew2).reportList[0].type)
        Thread.sleep(1100)
        a.findViewById<View>(R.id.report_select_all_btn).performClick()
        Thread.sleep(1100)
        a.findViewById<View>(R.id.report_delete_btn).performClick()
        waitFor { a.reportAdapter.itemCount == 0 }
        // Two rows minus the deleted type-4 one leaves 1, so the delete did not reach the report
        // hidden by the tab.
        assertEquals(1, offMain { dao.getByUserIdShow("0")!!.size })
    }
}
