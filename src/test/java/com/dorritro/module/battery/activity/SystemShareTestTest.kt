package com.dorritro.module.battery.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.battery.BatteryTestResultActivity
import com.dorritro.module.battery.activity.system.SystemTestActivity
import com.dorritro.module.battery.activity.system.SystemTestResultActivity
import com.dorritro.module.battery.activity.system.fragment.SystemBatteryFragment
import com.dorritro.module.battery.activity.system.fragment.SystemChargingFragment
import com.dorritro.module.battery.activity.system.fragment.SystemCrankingFragment
import com.dorritro.module.battery.waitFor
import com.blankj.utilcode.util.SPUtils
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.host.ClampDeviceShadow
import stubs.host.TesterClamp

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ClampDeviceShadow::class])
class SystemShareTestTest {
    private var clamp: TesterClamp? = null

    @After fun tearDown() = releaseClamp(clamp)

    private fun current(a: SystemTestActivity): Fragment =
        (a.supportFragmentManager.findFragmentById(R.id.system_nav_host) as NavHostFragment).childFragmentManager.fragments.first()


    @Test fun systemResult_showsThreeSections() {
        val r = ReportEntity().apply { battery_type = 1; battery_standard = "CCA"; battery_cca = 600; battery_soh = 90; battery_test_status = 1
            cranking_vol = 10.5f; cranking_time = 900; cranking_test_status = 2; charging_noLoad_vol = 14.2f; charging_loaded_vol = 13.9f; charging_test_status = 3 }
        val i = Intent(RuntimeEnvironment.getApplication(), SystemTestResultActivity::class.java).putExtra("report", r)
        val a = start(SystemTestResultActivity::class.java, i)
        fun text(id: Int) = a.findViewById<android.widget.TextView>(id).text.toString()
        assertEquals("600CCA", text(R.id.system_battery_result_cca))
        assertEquals("900ms", text(R.id.system_cranking_result_time))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.system_charging_value_lay).visibility)
        assertEquals(a.getString(R.string.battery_status1), text(R.id.system_battery_result_tip_text))
    }

    private fun batteryResult(): BatteryTestResultActivity {
        val r = ReportEntity().apply { battery_type = 1; battery_standard = "CCA"; battery_cca = 600; report_name = "Share1"; create_time = 1700000000 }
        val i = Intent(RuntimeEnvironment.getApplication(), BatteryTestResultActivity::class.java).putExtra("report", r)
        return start(BatteryTestResultActivity::class.java, i)
    }


}
