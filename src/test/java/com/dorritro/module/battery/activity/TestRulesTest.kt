/*
 * Builds framed messages by hand, feeds them to the battery, cranking and charging view-models
 * through receiveMsg, and checks the ReportEntity each one leaves in reportLiveData. The pro
 * helper frames a command and payload and appends an XOR byte, and digits turns a reading into
 * four payload bytes. Each helper sets bluetoothType to 2 before it builds a view-model. Every
 * view-model goes into vms, and tearDown unregisters it from the default EventBus.
 */
package com.dorritro.module.battery.activity

import android.os.Looper
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.event.ClassBluetoothMsgEvent
import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.module.battery.activity.battery.BatteryViewModel
import com.dorritro.module.battery.activity.charging.ChargingViewModel
import com.dorritro.module.battery.activity.cranking.CrankingViewModel
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Result rules of the three tests on "pro" frames fed to the view-models (bands, conversions, frame acceptance). */
@RunWith(RobolectricTestRunner::class)
class TestRulesTest {
    private val vms = mutableListOf<Any>()

    @After fun tearDown() = vms.forEach { EventBus.getDefault().unregister(it) }

    /** 55 AA | len | ~len | cmd | payload | XOR, len = size - 2. */
    private fun pro(cmd: Int, vararg payload: Int, xorFix: Int = 0): ClassBluetoothMsgEvent {
        // The length counts every byte after the 55 AA header, so the 14-byte battery payload
        // gives len 20 in a 22-byte frame.
        val len = payload.size + 6
        // Writes len high byte first and then the complement of each byte, so len 20 gives 00 14
        // FF EB.
        val b = byteArrayOf(0x55, 0xAA.toByte(), (len shr 8).toByte(), len.toByte(), (len shr 8).inv().toByte(), len.inv().toByte(), cmd.toByte()) +
            ByteArray(payload.size) { payload[it].toByte() }
        var x = 0
        // The XOR leaves out the 55 AA header; toInt sign-extends only bits above the low 8, and
        // toByte drops them.
        for (i in 2 until b.size) x = x xor b[i].toInt()
        // A nonzero xorFix flips checksum bits, so the frame carries a wrong XOR byte.
        return ClassBluetoothMsgEvent(b + (x xor xorFix).toByte())
    }

    /**
     * Gives four decimal digits, most significant first, so 1265 becomes 1, 2, 6, 5 and values
     * over 9999 lose their top digits.
     */
    private fun digits(v: Int) = intArrayOf(v / 1000 % 10, v / 100 % 10, v / 10 % 10, v % 10)

    private fun battery(standard: String, rated: String, type: Int, centiVolt: Int, cca: Int, status: Int = 0, bad: Int = 0): ReportEntity {
        BaseApplication.instance.bluetoothType = 2
        val vm = BatteryViewModel().also { vms += it }
        vm.startTest(standard, rated, "$rated", type)
        // Cancels the job that startTest left, so the report comes only from the frame below.
        vm.testJob?.cancel()
        // The payload is the status byte, a zero, the voltage in hundredths (1265 is 12.65 V), the
        // measured CCA and a fixed third field.
        vm.receiveMsg(pro(0x0D, status, 0, *digits(centiVolt), *digits(cca), *digits(523), xorFix = bad))
        return vm.reportLiveData.value!!
    }

    /**
     * With rated 600, 12.65 V and 600 give 100/100 and status 1, while 540 gives SOH 80 and status
     * 2; at 12.00 V and 11.80 V, SOC is 0 and the status is 8.
     */
    @Test fun batteryRules_socSohCcaAndStatusBands() {
        battery("CCA", "600", 0, 1265, 600).run { assertEquals(listOf(100, 100, 600, 1), listOf(battery_soc, battery_soh, battery_cca, battery_test_status)) }
        battery("CCA", "600", 0, 1230, 540).run { assertEquals(listOf(50, 80, 540, 2), listOf(battery_soc, battery_soh, battery_cca, battery_test_status)) }
        battery("CCA", "600", 0, 1245, 420).run { assertEquals(listOf(74, 48, 5), listOf(battery_soc, battery_soh, battery_test_status)) }
        battery("SAE", "600", 0, 1200, 300).run { assertEquals(listOf(0, 25, 8), listOf(battery_soc, battery_soh, battery_test_status)) }
        battery("CCA", "600", 0, 1180, 100).run { assertEquals(listOf(0, 2, 8), listOf(battery_soc, battery_soh, battery_test_status)) }
    }

    /**
     * The same reading of 600 is reported as 555 (EN), 750 (CA), 335 (DIN), 375 (IEC) and 775
     * (MCA); type 1 gives 495, which is 600 × 0.825.
     */
    @Test fun batteryRules_standardConversionsAndBatteryTypeCoefficient() {
        assertEquals(555, battery("EN", "600", 0, 1265, 600).battery_cca)
        assertEquals(750, battery("CA", "600", 0, 1265, 600).battery_cca)
        assertEquals(335, battery("DIN", "600", 0, 1265, 600).battery_cca)
        assertEquals(375, battery("IEC", "600", 0, 1265, 600).battery_cca)
        assertEquals(775, battery("MCA", "600", 0, 1265, 600).battery_cca)
        assertEquals(495, battery("CCA", "600", 1, 1265, 600).battery_cca)
        battery("EN", "600", 0, 1265, 600).run { assertEquals("600A", battery_capacity); assertEquals(1, battery_type) }
    }

    @Test fun batteryRules_jisRatedToCca() {
        // Here rated is a JIS value: 150 with 450 falls to SOH 25, while 60 with 480 and 205 with
        // 1100 reach 100.
        battery("JIS", "100", 2, 1265, 700).run { assertEquals(100, battery_soh); assertEquals(700, battery_cca); assertEquals("100 / 700CCA", battery_capacity) }
        assertEquals(100, battery("JIS", "60", 0, 1265, 480).battery_soh)
        assertEquals(100, battery("JIS", "205", 0, 1265, 1100).battery_soh)
        assertEquals(25, battery("JIS", "150", 0, 1265, 450).battery_soh)
    }

    /**
     * A report is still published in both cases, or value!! would throw, but it carries CCA 0.
     */
    @Test fun frameRules_badChecksumOrStatusGivesZeroCca() {
        assertEquals(0, battery("CCA", "600", 0, 1265, 600, bad = 1).battery_cca)
        assertEquals(0, battery("CCA", "600", 0, 1265, 600, status = 1).battery_cca)
    }

    private fun cranking(centiVolt: Int, ms: Int, result: Int = 0): ReportEntity? {
        BaseApplication.instance.bluetoothType = 2
        val vm = CrankingViewModel().also { vms += it }
        vm.receiveMsg(pro(0x0A, result, 0, *digits(centiVolt), *digits(ms)))
        return vm.reportLiveData.value
    }

    @Test fun crankingRules_proBandsAndMinimumTime() {
        // At 900 ms, the status goes from 1 at 10.80 V to 4 at 9.50 V; 500 ms is raised to 810 ms,
        // and a nonzero result byte gives no report.
        assertEquals(1, cranking(1080, 900)!!.cranking_test_status)
        assertEquals(2, cranking(1020, 900)!!.cranking_test_status)
        assertEquals(3, cranking(1000, 900)!!.cranking_test_status)
        assertEquals(4, cranking(950, 900)!!.cranking_test_status)
        assertEquals(810, cranking(1080, 500)!!.cranking_time)
        assertNull(cranking(1080, 900, result = 1))
    }

    @Test fun crankingRules_coreBands12And24V() {
        val vm = CrankingViewModel().also { vms += it }
        fun status(v: Float, car: Boolean = false): Int {
            val bean = com.dorritro.btmobile.lib.bluetooth.classic.bean.CrankingBean().apply { voltage = v; minRpm = 1000 }
            vm.postCrankingResult(bean, car); return vm.reportLiveData.value!!.cranking_test_status
        }
        // Here higher voltage gives a higher status: 9.5, 10 and 10.8 V give 1, 2 and 3, as do 19,
        // 20 and 22 V, and 11 V with car set gives 4.
        assertEquals(listOf(1, 2, 3, 1, 2, 3, 4), listOf(status(9.5f), status(10f), status(10.8f), status(19f), status(20f), status(22f), status(11f, true)))
    }

    private fun charging(noLoad: Int, loaded: Int, ripple: Int): ReportEntity {
        BaseApplication.instance.bluetoothType = 2
        val vm = ChargingViewModel().also { vms += it }
        vm.receiveMsg(pro(0x0C, 0, 0, *digits(noLoad), *digits(loaded), *digits(ripple)))
        // Runs the tasks queued on the main looper before the report is read.
        shadowOf(Looper.getMainLooper()).idle()
        return vm.reportLiveData.value!!
    }

    @Test fun chargingRules_proBands() {
        assertEquals(listOf(1, 2, 3, 4, 5, 6), listOf(1510, 1400, 1370, 1330, 1300, 1270).map { charging(it, 1250, 40).charging_test_status })
        // Voltages are divided by 100 (1390 becomes 13.9), but the ripple stays as it was sent.
        charging(1420, 1390, 45).run { assertEquals(13.9f, charging_loaded_vol, 0.001f); assertEquals(45f, charging_ripple, 0f) }
    }
}
