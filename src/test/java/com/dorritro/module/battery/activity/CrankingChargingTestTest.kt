package com.dorritro.module.battery.activity

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.charging.ChargingTestActivity
import com.dorritro.module.battery.activity.charging.ChargingTestResultActivity
import com.dorritro.module.battery.activity.cranking.CrankingTestActivity
import com.dorritro.module.battery.activity.cranking.CrankingTestResultActivity
import com.dorritro.module.battery.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.host.ClampDeviceShadow
import stubs.host.TesterClamp

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ClampDeviceShadow::class])
class CrankingChargingTestTest {
    private var clamp: TesterClamp? = null

    @After fun tearDown() = releaseClamp(clamp)

    private fun cranking(): CrankingTestActivity {
        val a = start(CrankingTestActivity::class.java)
        waitFor(15000) { a.progress == 100 }
        a.findViewById<Button>(R.id.cranking_test_start).performClick()
        waitForTip(a.getString(R.string.cranking_step2_tip)).pressConfirm()
        return a
    }





    @Test fun crankingResult_showsVoltageTimeAndStatus() {
        val r = ReportEntity().apply { cranking_vol = 9.8f; cranking_time = 1200; cranking_test_status = 3; report_name = "C1" }
        val i = Intent(RuntimeEnvironment.getApplication(), CrankingTestResultActivity::class.java).putExtra("report", r)
        val a = start(CrankingTestResultActivity::class.java, i)
        assertEquals(String.format("%.2fV", 9.8f), a.findViewById<TextView>(R.id.cranking_result_vol).text.toString())
        assertEquals("1200ms", a.findViewById<TextView>(R.id.cranking_result_time).text.toString())
        assertEquals(a.getString(R.string.cranking_status3), a.findViewById<TextView>(R.id.cranking_result_tip_text).text.toString())
    }



    @Test fun chargingResult_showsVoltagesRippleAndStatus() {
        val r = ReportEntity().apply { charging_loaded_vol = 13.9f; charging_noLoad_vol = 14.2f; charging_ripple = 45f; charging_test_status = 3; device_type = 3 }
        val i = Intent(RuntimeEnvironment.getApplication(), ChargingTestResultActivity::class.java).putExtra("report", r)
        val a = start(ChargingTestResultActivity::class.java, i)
        assertEquals(String.format("%.2fV", 14.2f), a.findViewById<TextView>(R.id.charging_result_no_load_vol).text.toString())
        assertEquals(a.getString(R.string.charging_status2_3), a.findViewById<TextView>(R.id.charging_result_tip_text).text.toString())
    }
}
