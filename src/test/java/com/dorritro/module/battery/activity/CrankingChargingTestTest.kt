/*
 * Robolectric tests for the cranking and charging screens and their result screens. The live tests
 * connect a TesterClamp with connectClamp, using the pro or core protocol, and set the battery
 * values and error entries it answers with. They drive each screen by taps and tip-dialog
 * confirmations, then read the ReportEntity held by the report dialog. The result-screen tests
 * need no clamp: they start the screen with a prebuilt ReportEntity under the "report" extra.
 * tearDown calls releaseClamp after every test, so each test starts with a fresh EventBus and no
 * BlueManager.
 */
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
import org.junit.Assert.assertFalse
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
    /**
     * Stays null in the result-screen tests; releaseClamp accepts null.
     */
    private var clamp: TesterClamp? = null

    @After fun tearDown() = releaseClamp(clamp)

    /**
     * Opens the cranking screen and waits until its progress reaches 100 before tapping start. It
     * then confirms the step-2 tip and returns the screen, so callers only wait for a report or an
     * error tip.
     */
    private fun cranking(): CrankingTestActivity {
        val a = start(CrankingTestActivity::class.java)
        waitFor(15000) { a.progress == 100 }
        a.findViewById<Button>(R.id.cranking_test_start).performClick()
        waitForTip(a.getString(R.string.cranking_step2_tip)).pressConfirm()
        return a
    }

    @Test fun crankingTest_proClampTwoSteps() {
        clamp = connectClamp(core = false).apply { battery.crankVoltage = 10.5; battery.crankTimeMs = 950 }
        val a = cranking()
        waitFor(30000) { a.reportDialog?.dialog?.isShowing == true }
        val r = a.reportDialog!!.report
        assertEquals(10.5f, r.cranking_vol, 0.001f)
        assertEquals(950, r.cranking_time)
        assertEquals(2, r.cranking_test_status)
        // The 8 V minimum is never set on the clamp in this test, yet the report must carry it.
        assertEquals(8f, r.cranking_min_vol, 0f)
        assertEquals(2, r.type)
    }

    @Test fun crankingTest_coreClamp24VSystem() {
        // The clamp's crankTimeMs is 500, but the report must show 810 ms. For the core clamp, the
        // reported time is therefore not simply this setting.
        clamp = connectClamp(core = true).apply { battery.voltage = 25.0; battery.crankVoltage = 21.5; battery.crankTimeMs = 500 }
        val a = cranking()
        waitFor(30000) { a.reportDialog?.dialog?.isShowing == true }
        val r = a.reportDialog!!.report
        assertEquals(3, r.cranking_test_status)
        assertEquals(810, r.cranking_time)
        assertEquals(3, r.device_type)
    }

    @Test fun crankingTest_carAlreadyStartedAnsweredNo() {
        // An entry under 0xDE03 in the clamp's errors makes the screen ask the car-started tip.
        // Answering it with cancel must still produce a report, with status 4.
        clamp = connectClamp(core = true).apply { errors[0xDE03] = 10 }
        val a = cranking()
        waitForTip(a.getString(R.string.cranking_is_start_tip)).pressCancel()
        waitFor { a.reportDialog?.dialog?.isShowing == true }
        assertEquals(4, a.reportDialog!!.report.cranking_test_status)
    }

    @Test fun crankingTest_classicErrorClosesScreen() {
        // The clamp gets an entry under 0x0A. The retry test below waits for a frame with that
        // same byte at index 6.
        clamp = connectClamp(core = false).apply { errors[0x0A] = 1 }
        val a = cranking()
        waitForTip(a.getString(R.string.ble_bt_error09)).pressConfirm()
        assertTrue(a.isFinishing)
    }

    @Test fun crankingTest_classicErrorOnTheRetriedReadClosesScreen() {
        clamp = connectClamp(core = false).apply { errors[0x0A] = 1 }
        val a = cranking()
        clamp!!.replyDelayMs = 1500 // the first result read is answered after the one-second check, so it is read again
        waitFor(15000) { clamp!!.received.any { it[6] == 0x0A.toByte() } }
        // Waits briefly so the delayed first reply is still pending, then restores fast replies so
        // the repeated read is answered soon.
        Thread.sleep(300); clamp!!.replyDelayMs = 20
        waitForTip(a.getString(R.string.ble_bt_error09)).pressConfirm()
        assertTrue(a.isFinishing)
    }

    @Test fun crankingResult_showsVoltageTimeAndStatus() {
        val r = ReportEntity().apply { cranking_vol = 9.8f; cranking_time = 1200; cranking_test_status = 3; report_name = "C1" }
        // The entity travels as the "report" extra. The result screen reads only this intent and
        // needs no clamp.
        val i = Intent(RuntimeEnvironment.getApplication(), CrankingTestResultActivity::class.java).putExtra("report", r)
        val a = start(CrankingTestResultActivity::class.java, i)
        // The expected text uses the same "%.2fV" format, so the decimal separator follows the
        // default locale on both sides.
        assertEquals(String.format("%.2fV", 9.8f), a.findViewById<TextView>(R.id.cranking_result_vol).text.toString())
        assertEquals("1200ms", a.findViewById<TextView>(R.id.cranking_result_time).text.toString())
        assertEquals(a.getString(R.string.cranking_status3), a.findViewById<TextView>(R.id.cranking_result_tip_text).text.toString())
    }

    @Test fun chargingTest_coreRippleNoLoadAndLoadedClamped() {
        // A voltage of 12.8 lets the wait for a reading above 12.5 finish. The loaded voltage is
        // set to 14.6, but the report must hold 14.2 for both the no-load and loaded values.
        clamp = connectClamp(core = true).apply { battery.voltage = 12.8; battery.noLoadVoltage = 14.2; battery.loadedVoltage = 14.6; battery.ripple = 45 }
        val a = start(ChargingTestActivity::class.java)
        val start = a.findViewById<Button>(R.id.charging_test_start)
        waitFor(15000) { a.voltage > 12.5f }
        start.performClick(); waitForTip(a.getString(R.string.charging_step_1_tip)).pressConfirm()
        // The 600 ms pause keeps the next tap from being ignored (screens drop a second tap within
        // 500 ms). The wait then lasts until step 1's label turns the active colour.
        Thread.sleep(600); waitFor(30000) { a.findViewById<TextView>(R.id.charging_test_step1_text).currentTextColor == a.getColor(R.color.ui_step_active_font) }
        start.performClick(); waitForTip(a.getString(R.string.charging_step_2_tip)).pressConfirm()
        Thread.sleep(600); waitFor(30000) { a.findViewById<TextView>(R.id.charging_test_step2_text).currentTextColor == a.getColor(R.color.ui_step_active_font) }
        Thread.sleep(600)
        start.performClick(); waitForTip(a.getString(R.string.charging_step_3_tip)).pressConfirm()
        waitFor(30000) { a.generateReportDialog?.dialog?.isShowing == true }
        val r = a.generateReportDialog!!.report
        assertEquals(14.2f, r.charging_noLoad_vol, 0.001f)
        assertEquals(14.2f, r.charging_loaded_vol, 0.001f)
        assertEquals(45f, r.charging_ripple, 0f)
        assertEquals(3, r.charging_test_status)
        assertEquals(3, r.type)
    }

    /**
     * Pro flow: the first tap shows no tip and lights step 1. After a pause, the second tap shows
     * the step-1 tip, which is confirmed. Callers then wait for the report or a tip code.
     */
    private fun proCharging(): ChargingTestActivity {
        val a = start(ChargingTestActivity::class.java)
        val start = a.findViewById<Button>(R.id.charging_test_start)
        start.performClick()
        waitFor(15000) { a.findViewById<TextView>(R.id.charging_test_step1_text).currentTextColor == a.getColor(R.color.ui_step_active_font) }
        Thread.sleep(600)
        start.performClick(); waitForTip(a.getString(R.string.charging_step1_tip)).pressConfirm()
        return a
    }

    @Test fun chargingTest_proTwoSteps() {
        // Only the no-load voltage and the status are asserted; the loaded voltage and ripple set
        // here are not checked.
        clamp = connectClamp(core = false).apply { battery.noLoadVoltage = 13.7; battery.loadedVoltage = 13.4; battery.ripple = 80 }
        val a = proCharging()
        waitFor(40000) { a.generateReportDialog?.dialog?.isShowing == true }
        val r = a.generateReportDialog!!.report
        assertEquals(13.7f, r.charging_noLoad_vol, 0.001f)
        assertEquals(3, r.charging_test_status)
    }

    @Test fun chargingTest_proFailedResultMakesNoReport() {
        clamp = connectClamp(core = false).apply { errors[0x0C] = 1 }
        val a = proCharging()
        waitFor(40000) { a.viewModel.tipLiveData.value?.code == 4001 } // the failed read and its retry end the test
        // Exactly two frames with 0x0C at index 6 must reach the clamp: the first read and one
        // retry, with no further retry.
        assertEquals(2, clamp!!.received.count { it[6] == 0x0C.toByte() })
        assertFalse(a.generateReportDialog?.dialog?.isShowing == true)
    }

    @Test fun chargingResult_showsVoltagesRippleAndStatus() {
        // device_type 3 goes with status 3, and the screen must show the charging_status2_3 text.
        val r = ReportEntity().apply { charging_loaded_vol = 13.9f; charging_noLoad_vol = 14.2f; charging_ripple = 45f; charging_test_status = 3; device_type = 3 }
        val i = Intent(RuntimeEnvironment.getApplication(), ChargingTestResultActivity::class.java).putExtra("report", r)
        val a = start(ChargingTestResultActivity::class.java, i)
        assertEquals(String.format("%.2fV", 14.2f), a.findViewById<TextView>(R.id.charging_result_no_load_vol).text.toString())
        assertEquals(a.getString(R.string.charging_status2_3), a.findViewById<TextView>(R.id.charging_result_tip_text).text.toString())
    }
}
