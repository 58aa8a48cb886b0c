/*
 * Robolectric tests that connect a TesterClamp over the GATT link and drive the battery-test
 * screens against it. Results are checked through the events an EventLog records. Each test builds
 * its clamp, either on the device list or with connectClamp, and keeps it in clamp so tearDown can
 * release it together with every started screen and service. Tests then wait on the log or on UI
 * state with waitFor. setUp starts the log before any connection, so events raised while linking
 * are captured. tearDown stops the log before releaseClamp replaces the default EventBus.
 */
package com.dorritro.module.battery.activity

import android.content.pm.PackageManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.event.CBSendMsgEvent
import com.dorritro.btmobile.lib.bean.event.CoreVersionEvent
import com.dorritro.btmobile.lib.bluetooth.EventLog
import com.dorritro.btmobile.lib.bluetooth.classic.BTMobileProCheckCmd
import com.dorritro.btmobile.lib.bluetooth.classic.BTMobileProCmd
import com.dorritro.btmobile.lib.bluetooth.classic.ClassicBluetoothLeService
import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.event.ClassBluetoothMsgEvent
import com.dorritro.btmobile.lib.bluetooth.core.CoreBluetoothLeService
import com.dorritro.btmobile.lib.bluetooth.event.BluetoothConnectEvent
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.battery.BatteryTestActivity
import com.dorritro.module.battery.activity.battery.BatteryTestResultActivity
import com.dorritro.module.battery.waitFor
import com.blankj.utilcode.util.SPUtils
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.host.ClampDeviceShadow
import stubs.host.TesterClamp

/** The clamp's GATT link, taken by the app on a phone with Bluetooth LE. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ClampDeviceShadow::class])
class BleLinkTest {
    /**
     * A getter, so each access reads BaseApplication.instance at that moment rather than capturing
     * it when the test object is built.
     */
    private val app get() = BaseApplication.instance
    private val log = EventLog()
    /**
     * Set as soon as a test creates its clamp, so tearDown can stop it even after a failed
     * assertion. It stays null if no clamp was made, which releaseClamp accepts.
     */
    private var clamp: TesterClamp? = null

    @Before fun setUp() { log.start() }

    /**
     * The log stops first. releaseClamp then destroys screens and services, shuts down BlueManager
     * and installs a fresh EventBus.
     */
    @After fun tearDown() { log.stop(); releaseClamp(clamp) }

    /**
     * Counts the logged BluetoothConnectEvents whose eventType equals type. The tests require
     * exactly one event of type 601 after a connect.
     */
    private fun linkEvents(type: Int) = log.all<BluetoothConnectEvent>().count { it.eventType == type }
    /**
     * Raw bytes of every logged ClassBluetoothMsgEvent, in logging order. Callers index bytes 6
     * and 7, so a frame shorter than eight bytes would throw.
     */
    private fun frames() = log.all<ClassBluetoothMsgEvent>().map { it.msgBytes }

    private fun runBatteryTest(): BatteryTestActivity {
        // The three selections are written before the screen is created, so its setup already
        // finds them.
        SPUtils.getInstance().put("battery_select1", 0); SPUtils.getInstance().put("battery_select2", 0); SPUtils.getInstance().put("battery_select_value3", 600)
        return start(BatteryTestActivity::class.java).also { it.findViewById<Button>(R.id.battery_test_start).performClick() }
    }

    @Test fun coreClamp_pickedFromListConnectsOverGattAndRunsBatteryTest() {
        // Set here by hand because this test links through pickOnDeviceList, not connectClamp,
        // which otherwise sets this feature.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        val c = TesterClamp(core = true).also { clamp = it }.apply { battery.voltage = 12.5; battery.cca = 520; battery.resistance = 6.1 }
        val device = c.pair()
        val list = pickOnDeviceList(device, CoreBluetoothLeService::class.java)
        // Waits up to 15 s for the first CoreVersionEvent. The checks below expect exactly one
        // version event and one link event of type 601.
        waitFor(15000) { log.all<CoreVersionEvent>().isNotEmpty() }
        assertEquals(1, linkEvents(601))
        assertEquals("V2.30", log.all<CoreVersionEvent>().single().versionInfo.trim())
        // Same byte pattern (0xFF at index 6, 0x01 at index 7) that connectClamp waits for among
        // the frames a core clamp receives.
        assertTrue(frames().any { it[6] == 0xFF.toByte() && it[7] == 0x01.toByte() })
        // The close button's id comes from the library's R, not the module's. The wait ends only
        // once that dialog is showing.
        waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(com.dorritro.btmobile.lib.R.id.dialog_msg_close) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(com.dorritro.btmobile.lib.R.id.dialog_msg_close).performClick()
        // Once the dialog is closed, the list screen must have set result code 200.
        assertEquals(200, shadowOf(list).resultCode)

        val a = runBatteryTest()
        waitFor(40000) { a.generateReportDialog?.dialog?.isShowing == true }
        a.generateReportDialog!!.confirmButton.performClick()
        // Drains started-activity intents until the result screen's intent appears. first throws
        // NoSuchElementException if the queue runs empty first.
        val next = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == BatteryTestResultActivity::class.java.name }
        // Robolectric does not launch started activities, so the result screen is built here from
        // the captured intent.
        val r = start(BatteryTestResultActivity::class.java, next)
        assertEquals("520CCA", r.findViewById<TextView>(R.id.battery_result_cca).text.toString())
        assertEquals("75%", r.findViewById<TextView>(R.id.battery_result_soh).text.toString())
        // Voltage and resistance are checked on the report held by the dialog, because the result
        // screen is only asserted for CCA and SOH.
        assertEquals(12.5f, a.generateReportDialog!!.report.battery_vol, 0.001f)
        assertEquals(6.1f, a.generateReportDialog!!.report.battery_resistance, 0.001f)
    }

    @Test fun proClamp_connectsOverGattAndAnswersCommands() {
        val c = connectClamp(core = false, le = true).also { clamp = it }
        // With le = true and a non-core clamp, the active service must be
        // ClassicBluetoothLeService and bluetoothType must be 2.
        assertTrue(app.activeBluetoothService is ClassicBluetoothLeService)
        assertEquals(2, app.bluetoothType)
        waitFor { frames().any { BTMobileProCheckCmd.isAckCmd(it) } } // the handshake's ack
        // Sent through the default EventBus only after the handshake ack. Its answer is the logged
        // frame with 2 at index 6.
        EventBus.getDefault().post(CBSendMsgEvent(BTMobileProCmd.buildConnectCheckCommand()))
        waitFor { frames().any { it[6].toInt() == 2 } }
        // If several frames with 2 at index 6 arrive, the last one is judged.
        assertTrue(BTMobileProCheckCmd.isMachineConnectionOk(frames().last { it[6].toInt() == 2 }))
        // Changed after connecting, and the report must still show 480, so the value is read when
        // the battery test runs.
        c.battery.cca = 480
        val a = runBatteryTest()
        waitFor(40000) { a.generateReportDialog?.dialog?.isShowing == true }
        assertEquals(480, a.generateReportDialog!!.report.battery_cca)
        assertEquals(12.65f, a.generateReportDialog!!.report.battery_vol, 0.001f)
    }

    @Test fun clampDropsGattLink_602AndScreenShowsConnectionError() {
        val c = connectClamp(core = true, le = true).also { clamp = it }
        assertEquals(1, linkEvents(601))
        // The screen is opened before the link drops, so it must react to the loss while it is
        // running.
        val a = start(BatteryTestActivity::class.java)
        c.drop()
        waitFor(15000) { a.isFinishing }
        // At least one event of type 602 is required, not exactly one.
        assertTrue(linkEvents(602) >= 1)
        assertEquals(400, shadowOf(a).resultCode)
        // Compares the disconnect dialog's tip text through the Dialog.message helper with the
        // connection-error string.
        assertEquals(a.getString(R.string.bluetooth_connect_error), a.disconnectDialog!!.message())
        assertTrue(!app.isConnected())
    }
}
