/*
 * Binds report rows through the adapters by hand, with a bare FrameLayout as parent, to check the
 * status text each row shows and where tapping it leads. The second test runs the same row through
 * both ReportAdapterNew2 and ReportAdapterNew, so that both are held to the same status text.
 */
package com.dorritro.module.battery

import android.widget.FrameLayout
import com.dorritro.btmobile.lib.config.router.AppRouter
import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.module.battery.adapter.ReportAdapterNew
import com.dorritro.module.battery.adapter.ReportAdapterNew2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OpenReportTest {
    @Test fun reportRowOpensTheResultScreenOfItsType() {
        val a = Robolectric.buildActivity(BatteryDemoActivity::class.java).setup().get()
        val adapter = ReportAdapterNew2(a, arrayListOf(ReportEntity().apply { type = 2; cranking_test_status = 1; create_time = 1700000000 }))
        // The view type for position 0 is asked of the adapter, so the holder matches the row's
        // layout.
        val holder = adapter.onCreateViewHolder(FrameLayout(a), adapter.getItemViewType(0))
        adapter.onBindViewHolder(holder, 0)
        assertEquals(a.getString(R.string.cranking_status1), holder.itemView.findViewById<android.widget.TextView>(R.id.tv_status).text)
        holder.itemView.findViewById<android.view.View>(R.id.ll_content).performClick()
        // The started intent is taken from the application's record of started activities.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(AppRouter.ROUTES["/battery/cranking/result"], started.component!!.className)
        // The whole report travels with the intent as a parcelable under "report".
        assertEquals(2, started.getParcelableExtra<ReportEntity>("report")!!.type)
    }

    @Test fun systemReportRowShowsItsChargingStatusOnPhoneAndTablet() {
        val a = Robolectric.buildActivity(BatteryDemoActivity::class.java).setup().get()
        // Type 4 shows its charging status: charging_test_status 5 gives charging_status5, while
        // battery_test_status 1 is not what the row shows.
        val list = arrayListOf(ReportEntity().apply { type = 4; battery_test_status = 1; charging_test_status = 5; create_time = 1700000000 })
        for (adapter in listOf(ReportAdapterNew2(a, list), ReportAdapterNew(a, list))) {
            val holder = adapter.onCreateViewHolder(FrameLayout(a), adapter.getItemViewType(0))
            adapter.onBindViewHolder(holder, 0)
            assertEquals(a.getString(R.string.charging_status5), holder.itemView.findViewById<android.widget.TextView>(R.id.tv_status).text)
        }
    }
}
