package com.dorritro.module.battery.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.db.AppDatabase
import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.btmobile.ui.dashboard.DashboardResultView
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.battery.BatteryTestActivity
import com.dorritro.module.battery.activity.battery.BatteryTestResultActivity
import com.dorritro.module.battery.waitFor
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.host.ClampDeviceShadow
import stubs.host.TesterClamp

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ClampDeviceShadow::class])
class BatteryTestTest {
    private var clamp: TesterClamp? = null

    @After fun tearDown() = releaseClamp(clamp)

    private fun select(standardIndex: Int, typed: Int) {
        SPUtils.getInstance().put("battery_select1", 0)
        SPUtils.getInstance().put("battery_select2", standardIndex)
        SPUtils.getInstance().put("battery_select_value3", typed)
    }

    private fun runTest(): Pair<BatteryTestActivity, ReportEntity> {
        val a = start(BatteryTestActivity::class.java)
        a.findViewById<Button>(R.id.battery_test_start).performClick()
        waitFor(40000) { a.generateReportDialog?.dialog?.isShowing == true }
        return a to a.generateReportDialog!!.report
    }

    @Test fun batteryTest_selectionIsRememberedAndStartRefusesIncompleteChoice() {
        select(0, 640)
        val a = start(BatteryTestActivity::class.java)
        assertEquals(3, a.stepIndex)
        assertEquals("CCA", a.resources.getStringArray(R.array.battery_test_step2_choose)[a.step2Index])
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.battery_select_input_step3).visibility)
        assertTrue(a.findViewById<Button>(R.id.battery_test_start).isEnabled)
        // a new step-1 choice drops the selection to step 1: start refuses
        a.updateStepState(1)
        assertFalse(a.findViewById<Button>(R.id.battery_test_start).isEnabled)
        a.findViewById<Button>(R.id.battery_test_start).performClick()
        assertEquals(null, a.viewModel.testJob)
    }





    @Test fun batteryResult_showsValuesStatusAndVehicleHeader() {
        val r = ReportEntity().apply {
            battery_type = 1; battery_standard = "EN"; battery_capacity = "600A"; battery_soh = 70; battery_soc = 50
            battery_cca = 500; battery_vol = 12.3f; battery_resistance = 6.1f; battery_test_status = 3
            visible_vehicle_info = 1; brand = "Toyota"; report_name = "R1"
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), BatteryTestResultActivity::class.java).putExtra("report", r)
        val a = start(BatteryTestResultActivity::class.java, intent)
        fun text(id: Int) = a.findViewById<TextView>(id).text.toString()
        assertEquals("R1", text(R.id.tv_report_name))
        assertEquals("Toyota", text(R.id.tv_brand))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ll_head).visibility)
        assertEquals("70%", text(R.id.battery_result_soh))
        assertEquals("500A", text(R.id.battery_result_cca))
        assertEquals(a.getString(R.string.battery_status3), text(R.id.battery_result_tip_text))
        assertEquals(1, a.findViewById<DashboardResultView>(R.id.battery_result_dash).voltageState)
    }


    @Test fun clampLostDuringBatteryTest_closesWith400() {
        clamp = connectClamp(core = false)
        select(0, 600)
        val a = start(BatteryTestActivity::class.java)
        clamp!!.drop()
        waitFor(15000) { a.isFinishing }
        assertEquals(400, shadowOf(a).resultCode)
    }
}
