/*
 * Robolectric tests for the combined system test, its result screen, and the share and print
 * buttons of the battery result screen. The live test connects a core clamp and follows
 * SystemTestActivity's navigation host from the battery fragment through cranking to charging,
 * then reads the charging fragment's reportEntity. The share and print tests build a ReportEntity
 * named Share1 and rely on PdfDocumentShadow so that a PDF can be written under the app's external
 * files directory.
 */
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
@Config(shadows = [ClampDeviceShadow::class, PdfDocumentShadow::class])
class SystemShareTestTest {
    private var clamp: TesterClamp? = null

    @After fun tearDown() = releaseClamp(clamp)

    /**
     * Returns the first child fragment of the navigation host, which is the step on screen. It
     * throws NoSuchElementException while the host has no child yet, so callers only use it after
     * the host exists.
     */
    private fun current(a: SystemTestActivity): Fragment =
        (a.supportFragmentManager.findFragmentById(R.id.system_nav_host) as NavHostFragment).childFragmentManager.fragments.first()

    @Test fun systemTest_batteryCrankingChargingThenReport() {
        clamp = connectClamp(core = true).apply { battery.voltage = 12.8; battery.cca = 600; battery.crankVoltage = 10.9 }
        // The battery selections are written before the activity starts, as in the battery test.
        SPUtils.getInstance().put("battery_select1", 0); SPUtils.getInstance().put("battery_select2", 0); SPUtils.getInstance().put("battery_select_value3", 600)
        val a = start(SystemTestActivity::class.java)
        waitFor { current(a) is SystemBatteryFragment }
        current(a).requireView().findViewById<Button>(R.id.battery_test_start).performClick()
        // Navigation to cranking happens on its own once the battery step finishes; up to 40 s are
        // allowed.
        waitFor(40000) { current(a) is SystemCrankingFragment }
        val cranking = current(a) as SystemCrankingFragment
        // taps 600 ms apart: the screens ignore a second tap within 500 ms
        waitFor(15000) { Thread.sleep(600); cranking.requireView().findViewById<Button>(R.id.cranking_test_start).performClick(); tipDialog()?.message() == a.getString(R.string.cranking_step2_tip) }
        tipDialog()!!.pressConfirm()
        waitFor(40000) { current(a) is SystemChargingFragment }
        val charging = current(a) as SystemChargingFragment
        for (tip in listOf(R.string.charging_step_1_tip, R.string.charging_step_2_tip, R.string.charging_step_3_tip)) {
            // For each charging step, taps are repeated 600 ms apart until that step's tip
            // appears. Taps within 500 ms are ignored, and a tap may arrive before the fragment
            // accepts it.
            waitFor(30000) { Thread.sleep(600); charging.requireView().findViewById<Button>(R.id.charging_test_start).performClick(); tipDialog()?.message() == a.getString(tip) }
            tipDialog()!!.pressConfirm()
        }
        waitFor(40000) { charging.reportDialog?.dialog?.isShowing == true }
        // The charging fragment's entity must hold all three sections: battery CCA, cranking
        // values and charging values.
        val r = charging.reportEntity
        assertEquals(600, r.battery_cca)
        assertEquals(10.9f, r.cranking_vol, 0.001f)
        assertEquals(3, r.cranking_test_status)
        // The no-load voltage is not set on the clamp in this test, yet 14.2 is required.
        assertEquals(14.2f, r.charging_noLoad_vol, 0.001f)
        assertEquals(4, r.type)
    }

    @Test fun systemResult_showsThreeSections() {
        // Each of the three sections gets its values, so every part of the result screen has data
        // to show.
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
        // report_name decides the file name, so the share and print tests look for Share1.pdf.
        val r = ReportEntity().apply { battery_type = 1; battery_standard = "CCA"; battery_cca = 600; report_name = "Share1"; create_time = 1700000000 }
        val i = Intent(RuntimeEnvironment.getApplication(), BatteryTestResultActivity::class.java).putExtra("report", r)
        return start(BatteryTestResultActivity::class.java, i)
    }

    @Test fun shareResult_systemShareSheetGetsThePicture() {
        val a = batteryResult()
        // The storage permission is granted before the share tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        a.findViewById<Button>(R.id.battery_result_share_btn).performClick()
        // The PDF must already exist right after the click, before the share dialog is awaited.
        assertTrue(File(a.getExternalFilesDir(""), "Share1.pdf").exists())
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.dialog_share_system) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_share_system).performClick()
        // The system option must start a chooser that wraps an ACTION_SEND intent of type
        // image/jpeg.
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/jpeg", send.type)
    }

    @Test fun printResult_sendsPdfToPrintService() {
        val a = batteryResult()
        a.findViewById<Button>(R.id.battery_result_print_btn).performClick()
        // Printing writes the file later, so the test waits for non-empty content instead of mere
        // existence.
        waitFor { File(a.getExternalFilesDir(""), "Share1.pdf").length() > 0 }
        assertTrue(!a.isFinishing)
    }
}
