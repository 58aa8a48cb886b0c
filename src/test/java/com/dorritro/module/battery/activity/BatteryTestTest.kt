/*
 * Robolectric tests of the battery test screen and its result screen, with ClampDeviceShadow
 * installed. select writes the three remembered choices into preferences before start builds the
 * screen, so the screen opens already set. runTest presses start and waits for the report dialog,
 * whose bound report holds the measured values. Tests that need a clamp connect one first and keep
 * it in clamp, which tearDown releases after every test. The cases cover restored choices, the
 * pickers, runs on both clamp kinds, the checks that stop a run, the result display, saving to
 * Room and a lost clamp.
 */
package com.dorritro.module.battery.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.db.AppDatabase
import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.btmobile.ui.dashboard.DashboardResultView
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.battery.BatteryTestActivity
import com.dorritro.module.battery.activity.battery.BatteryTestResultActivity
import com.dorritro.module.battery.waitFor
import com.dorritro.btmobile.lib.db.offMain
import com.dorritro.btmobile.lib.ktbase.latestDialog
import com.dorritro.btmobile.lib.ktbase.layoutAndClick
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ClampDeviceShadow::class])
class BatteryTestTest {
    /**
     * Stays null in tests without a clamp; tearDown passes it to releaseClamp either way.
     */
    private var clamp: TesterClamp? = null

    @After fun tearDown() = releaseClamp(clamp)

    /**
     * Sets step 1 to index 0, step 2 to standardIndex and the step-3 value to typed, which the
     * screen reads when it starts.
     */
    private fun select(standardIndex: Int, typed: Int) {
        SPUtils.getInstance().put("battery_select1", 0)
        SPUtils.getInstance().put("battery_select2", standardIndex)
        SPUtils.getInstance().put("battery_select_value3", typed)
    }

    private fun runTest(): Pair<BatteryTestActivity, ReportEntity> {
        val a = start(BatteryTestActivity::class.java)
        a.findViewById<Button>(R.id.battery_test_start).performClick()
        // The report dialog showing marks the end of a run; the wait allows up to 40 s.
        waitFor(40000) { a.generateReportDialog?.dialog?.isShowing == true }
        return a to a.generateReportDialog!!.report
    }

    @Test fun batteryTest_selectionIsRememberedAndStartRefusesIncompleteChoice() {
        select(0, 640)
        val a = start(BatteryTestActivity::class.java)
        // With all three choices restored, the screen starts at step 3.
        assertEquals(3, a.stepIndex)
        // Standard index 0 names CCA, which is why later runs record a capacity such as "600CCA".
        assertEquals("CCA", a.resources.getStringArray(R.array.battery_test_step2_choose)[a.step2Index])
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.battery_select_input_step3).visibility)
        assertTrue(a.findViewById<Button>(R.id.battery_test_start).isEnabled)
        // a new step-1 choice drops the selection to step 1: start refuses
        a.updateStepState(1)
        assertFalse(a.findViewById<Button>(R.id.battery_test_start).isEnabled)
        a.findViewById<Button>(R.id.battery_test_start).performClick()
        assertEquals(null, a.viewModel.testJob)
    }

    @Test fun batteryTest_stepChoicesShownNamedAndPicked() {
        val a = start(BatteryTestActivity::class.java)
        fun row(id: Int, name: Int): TextView {
            val v = a.findViewById<View>(id)
            assertEquals(a.getString(name), v.findViewById<TextView>(R.id.select_name_text).text.toString())
            // Each row must show its label and a visible choice text.
            return v.findViewById<TextView>(R.id.select_choice_text).also { assertTrue(it.isShown) }
        }
        row(R.id.battery_select_step2, R.string.battery_step_standard)
        val type = row(R.id.battery_select_step1, R.string.battery_step_type)
        type.performClick()
        // Lays out the dialog's list and clicks entry 3, so the row exists to be clicked.
        latestDialog().findViewById<RecyclerView>(R.id.dialog_select_recycler).layoutAndClick(3)
        // Advances the paused main looper by 300 ms, so work posted by the pick runs before the
        // text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(a.resources.getStringArray(R.array.battery_test_step1_choose)[3], type.text.toString())
        assertEquals(3, a.step1Index)
    }

    @Test fun batteryTest_runOnProClamp() {
        // A core = false clamp that reads exactly the 600 CCA chosen below.
        clamp = connectClamp(core = false).apply { battery.voltage = 12.65; battery.cca = 600; battery.resistance = 5.23 }
        select(0, 600)
        val (_, r) = runTest()
        // A reading of 600 against the rated 600 gives 100 for both percentages.
        assertEquals(100, r.battery_soc)
        assertEquals(100, r.battery_soh)
        assertEquals(600, r.battery_cca)
        assertEquals(12.65f, r.battery_vol, 0.001f)
        assertEquals(5.23f, r.battery_resistance, 0.001f)
        assertEquals(1, r.battery_test_status)
        // Capacity joins the typed value and the standard name: 600 and CCA give "600CCA".
        assertEquals("600CCA", r.battery_capacity)
    }

    @Test fun batteryTest_runOnCoreClampAndChargingVoltageQuestion() {
        // Each clamp reply comes 100 ms late.
        clamp = connectClamp(core = true).apply { battery.voltage = 12.3; battery.cca = 480; battery.testStatus = 5; replyDelayMs = 100 }
        select(0, 600)
        val a = start(BatteryTestActivity::class.java)
        a.findViewById<Button>(R.id.battery_test_start).performClick()
        // The charging-voltage question must appear before the report; cancelling it lets the run
        // finish.
        waitForTip(a.getString(R.string.tip_voltage_is_charging), 40000).pressCancel()
        waitFor { a.generateReportDialog?.dialog?.isShowing == true }
        val r = a.generateReportDialog!!.report
        // The report holds status 4, not the clamp's testStatus of 5; 480 CCA against the rated
        // 600 gives health 64 and charge 50.
        assertEquals(4, r.battery_test_status)
        assertEquals(480, r.battery_cca)
        assertEquals(64, r.battery_soh)
        assertEquals(50, r.battery_soc)
        assertEquals(3, r.device_type)
        // The typed rating of 600 reaches the clamp.
        assertEquals(600, clamp!!.ratedCca)
    }

    @Test fun batteryTest_zeroCcaIsConnectionError() {
        // A CCA reading of zero ends in the connection error tip, and confirming that tip closes
        // the screen.
        clamp = connectClamp(core = false).apply { battery.cca = 0 }
        select(0, 600)
        val a = start(BatteryTestActivity::class.java)
        a.findViewById<Button>(R.id.battery_test_start).performClick()
        waitForTip(a.getString(R.string.bluetooth_connect_error), 40000).pressConfirm()
        assertTrue(a.isFinishing)
    }

    @Test fun batteryTest_lowVoltageGateAsksToCharge() {
        // A reading of 11.2 V brings up the low-voltage tip before any report; cancelling it
        // closes the screen.
        clamp = connectClamp(core = true).apply { battery.voltage = 11.2 }
        select(0, 600)
        val a = start(BatteryTestActivity::class.java)
        a.findViewById<Button>(R.id.battery_test_start).performClick()
        waitForTip(a.getString(R.string.tip_voltage_low)).pressCancel()
        assertTrue(a.isFinishing)
    }

    @Test fun batteryResult_showsValuesStatusAndVehicleHeader() {
        // A ready-made report passed in the intent; no clamp is involved.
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
        // visible_vehicle_info 1 makes the vehicle header visible.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ll_head).visibility)
        assertEquals("70%", text(R.id.battery_result_soh))
        // CCA is shown with an A unit: 500 becomes "500A".
        assertEquals("500A", text(R.id.battery_result_cca))
        assertEquals(a.getString(R.string.battery_status3), text(R.id.battery_result_tip_text))
        // For 12.3 V the dashboard's voltage state is 1.
        assertEquals(1, a.findViewById<DashboardResultView>(R.id.battery_result_dash).voltageState)
    }

    @Test fun afterBatteryTest_reportSavedInRoomAsType1() {
        clamp = connectClamp(core = false)
        select(0, 600)
        val (a, r) = runTest()
        a.generateReportDialog!!.reportNameInput.setText("Battery A")
        a.generateReportDialog!!.confirmButton.performClick()
        val dao = AppDatabase.getInstance(BaseApplication.instance).reportData()
        // Rows are looked up by the user id and creation time of the report bound to the dialog.
        fun rows() = offMain { dao.getByUserTimeShow(r.user_id, r.create_time) }
        waitFor { rows().isNotEmpty() }
        val saved = rows().first()
        assertEquals(1, saved.type)
        assertEquals("Battery A", saved.report_name)
        // Saving also closes the test screen.
        assertTrue(a.isFinishing)
    }

    @Test fun clampLostDuringBatteryTest_closesWith400() {
        clamp = connectClamp(core = false)
        select(0, 600)
        val a = start(BatteryTestActivity::class.java)
        // Dropping the clamp after the screen opens must close the screen with result code 400
        // within 15 s.
        clamp!!.drop()
        waitFor(15000) { a.isFinishing }
        assertEquals(400, shadowOf(a).resultCode)
    }
}
