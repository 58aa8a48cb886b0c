/*
 * Runs a battery test over one of two Bluetooth protocols, picked by
 * BaseApplication.instance.bluetoothType, and turns the device replies into ReportEntity results.
 * Commands go out as CBSendMsgEvent posts on EventBus, and replies come back as
 * ClassBluetoothMsgEvent into receiveMsg, which parses them by protocol and sets pendingCount back
 * to 0 when a reply parses. startTest and startVoltageTest launch coroutines that first poll until
 * canSendCmd is true, then send frames in a fixed order, awaiting between them. For type 2 the
 * report is computed in the app from a status reply; for the other protocol the device supplies
 * the values, which are kept in batteryBean until the coroutine builds the report. Results,
 * prompts and live voltage reach the UI through the three LiveData fields.
 */
package com.dorritro.module.battery.activity.battery

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.event.CBGetCanSendCmdStatus
import com.dorritro.btmobile.lib.bean.event.CBQueryCanSendCmdStatus
import com.dorritro.btmobile.lib.bean.event.CBSendMsgEvent
import com.dorritro.btmobile.lib.bluetooth.classic.BTMobileProCheckCmd
import com.dorritro.btmobile.lib.bluetooth.classic.BTMobileProCmd
import com.dorritro.btmobile.lib.bluetooth.classic.bean.BatteryBean
import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.event.ClassBluetoothMsgEvent
import com.dorritro.btmobile.lib.bluetooth.core.BTMobileCoreCheckCmd
import com.dorritro.btmobile.lib.bluetooth.core.BTMobileCoreCmd
import com.dorritro.btmobile.lib.bluetooth.core.CoreErrorStatus
import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.btmobile.lib.repository.BatteryRepository
import com.dorritro.btmobile.lib.repository.ReportRepository
import com.dorritro.btmobile.lib.utils.toHexString
import com.dorritro.module.battery.R
import com.dorritro.module.battery.bean.BatteryTestTip
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Subscribes itself to EventBus on creation and unsubscribes in onCleared, so it receives replies
 * only while the view model is alive.
 */
class BatteryViewModel : BaseViewModel() {
    companion object {
        /**
         * Held in the companion, so every instance shares it: 1 makes voltage replies publish to
         * voltageLiveData, and 0 (set when a battery test starts) makes them ignored.
         */
        var voltageMode = 0
    }
    /**
     * Zero-based index chosen by the caller; it selects the stepCoefficient entry and is stored in
     * the report as batteryType + 1.
     */
    private var batteryType = 0
    /**
     * Updated only by CBGetCanSendCmdStatus events; every test coroutine loops on it before
     * sending anything.
     */
    private var canSendCmd = false
    /**
     * Holds the most recently launched test or voltage coroutine; each start overwrites it, and a
     * failed reply on the second protocol cancels it.
     */
    var testJob: Job? = null
    /**
     * Reset to 0 at the start of each test and raised by every send, so the receive log shows how
     * many commands went out before a reply.
     */
    private var sendCount = 0
    /**
     * Rated value typed by the user, parsed in startTest; it falls back to 1 when the text is not
     * a number.
     */
    var ratedValue = 0f
    val batteryRepository = BatteryRepository()
    val reportRepository = ReportRepository()
    val reportLiveData: MutableLiveData<ReportEntity> = MutableLiveData()
    val tipLiveData: MutableLiveData<BatteryTestTip> = MutableLiveData()
    val voltageLiveData: MutableLiveData<Float> = MutableLiveData()

    /**
     * Rating standard name, such as "JIS", "EN" or "SAE"; it selects the CCA divisor, the suffix
     * and the code sent to the device.
     */
    var standard = ""
    var ratedShow = ""

    //是否接收蓝牙消息
    var receiveEnabled = true

    /**
     * Registration must happen before any command is sent, or the replies and the
     * CBGetCanSendCmdStatus answers would never reach this object.
     */
    init {
        EventBus.getDefault().register(this)
    }

    //不同电池对应的CCA计算的系数
    val stepCoefficient = floatArrayOf(1f, 0.826f, 0.826f, 0.826f, 0.826f)

    /**
     * Written by the "DE 02" reply handler and read by the second protocol's test coroutine after
     * the wait for that reply ends.
     */
    private val batteryBean = BatteryBean()

    /**
     * Every send marks one reply as pending (pendingCount = 1) and posts the bytes for the
     * transport side to write, then suspends for delay ms (50 by default) so frames are not sent
     * back to back.
     */
    private suspend fun sendCommand(command: ByteArray, delay: Long = 50) {
        Log.w("123", "" + command.toHexString())
        sendCount++
        pendingCount = 1
        EventBus.getDefault().post(CBSendMsgEvent(command))
        delay(delay)
    }

    /**
     * 获取能否发送指令的状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getCanSendCmd(event: CBGetCanSendCmdStatus) {
        canSendCmd = event.canSendCmdStatus
    }

    /**
     * Pairs with the register call in init; without it EventBus would keep a reference to a
     * cleared view model and keep calling it.
     */
    override fun onCleared() {
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveMsg(event: ClassBluetoothMsgEvent) {
        // When receiveEnabled is false, replies are dropped before parsing, so pendingCount is not
        // changed and any coroutine waiting on it keeps waiting.
        if (!receiveEnabled) {
            return
        }
        val cmd = event.msgBytes
        Log.w("123", "收到蓝牙消息:${cmd.toHexString()}, sendCount:${sendCount}")

        var cmdParseSuccess = false
        // Type 2 frames carry their command id at index 6. The other protocol reads a two-byte
        // code at indexes 6 and 7, so frames must be at least 7 or 8 bytes long.
        if(BaseApplication.instance.bluetoothType == 2){
            Log.w("123",  cmd[6].toInt().toString())
            // Each case returns whether the reply matched what was expected. Only a true result
            // clears pendingCount below, and ids not listed here give false.
            cmdParseSuccess = when(cmd[6].toInt()){
                //连接夹子
                1 -> BTMobileProCheckCmd.isClipConnectionGood(cmd)
                //连接设备
                2 -> BTMobileProCheckCmd.isMachineConnectionOk(cmd)
                //应答
                3 -> BTMobileProCheckCmd.isAckCmd(cmd)
                //电压
                4 -> {
                    val willBeVoltage = BTMobileProCheckCmd.parseVoltage(cmd)
                    // The voltage is parsed from every voltage reply but published only in voltage
                    // mode, so readings that arrive during a battery test do not reach the UI.
                    if (voltageMode == 1) {
                        voltageLiveData.value = willBeVoltage
                    }
                    true
                }
                //状态查询
                5 -> BTMobileProCheckCmd.isStatusReplyCmd(cmd)
                //发送电池测试指令
                6 -> {
                    // Accepts only a valid 9-byte frame whose header bytes match this reply; byte
                    // 7 then carries the result, and 0 means the device accepted the test command.
                    val success =
                        BTMobileProCheckCmd.isValidFrame(cmd) && cmd.size==9 && cmd[2].toInt() == 0 && cmd[3].toInt() == 7 && cmd[4].toInt() == -1 && cmd[5].toInt() == -8 && cmd[6].toInt() == 6

                    if (success) {
                        if (cmd[7].toInt() == 0x00) {
                            Log.i("cmd", "发送电池测试指令成功")
                            true
                        } else {
                            Log.w("cmd", "")
                            Log.w("cmd", "发送电池测试指令响应不对")
                            false
                        }
                    }else{
                        Log.w("cmd", "发送电池测试指令响应不对")
                        false
                    }
                }
                //设置电池类型
                7 -> {
                    // Same 9-byte header check as case 6, but the result byte must also be 0 for
                    // the battery type to count as set.
                    val success =
                        BTMobileProCheckCmd.isValidFrame(cmd) && cmd.size==9 && cmd[2].toInt() == 0 && cmd[3].toInt() == 7 && cmd[4].toInt() == -1 && cmd[5].toInt() == -8 && cmd[6].toInt() == 7 && cmd[7].toInt() == 0x00

                    if (success) {
                        Log.i("cmd", "设置电池类型成功")
                    }
                    success
                }
                //电池状态
                13 -> {

                    var Voltage = 0f
                    var ccaValue = 0
                    var resistanceValue = 0f
                    var success = false

                    // A status reply must be 22 bytes. Bytes 7 to 20 hold a result flag, a byte
                    // that is only logged, and three groups of four decimal digits each.
                    if (BTMobileProCheckCmd.isValidFrame(cmd) && cmd.size==22){

                        if (cmd[2].toInt() == 0
                            &&cmd[3].toInt() == 20
                            &&cmd[4].toInt() == -1
                            &&cmd[5].toInt() == -21
                            &&cmd[6].toInt() == 13){

                            val d0 = cmd[7].toInt()
                            val d1 = cmd[8].toInt()
                            val d2 = cmd[9].toInt()
                            val d3 = cmd[10].toInt()
                            val d4 = cmd[11].toInt()
                            val d5 = cmd[12].toInt()
                            val d6 = cmd[13].toInt()
                            val d7 = cmd[14].toInt()
                            val d8 = cmd[15].toInt()
                            val d9 = cmd[16].toInt()
                            val d10 = cmd[17].toInt()
                            val d11 = cmd[18].toInt()
                            val d12 = cmd[19].toInt()
                            val d13 = cmd[20].toInt()

                            // A nonzero first data byte leaves the readings at 0 and success
                            // false.
                            if (d0 == 0) {

                                // Each byte holds one decimal digit, for example d2..d5 = 1, 2, 6,
                                // 5 gives 12.65 V; the resistance below is read the same way from
                                // d10..d13.
                                val vol = d2 * 10 + d3 * 1 + d4 * 0.1 + d5 * 0.01
                                // Digits run from the thousands down, for example d6..d9 = 0, 5,
                                // 4, 0 gives 540.
                                ccaValue = 1 * d9 + d8 * 10 + d7 * 100 + d6 * 1000
                                val resistance =
                                    d10 * 10 + d11 * 1 + d12 * 0.1 + d13 * 0.01

                                Log.i("cmd", "$vol$ccaValue" + "A, resistance:" + "$resistance$d1")
                                Log.i("cmd", "" + (3000/resistance))

                                Voltage = vol.toFloat()
                                resistanceValue = resistance.toFloat()
                                success = true
                            } else {
                                Log.i("cmd", "")
                            }
                        }
                    } else {
                        Log.i(
                            "cmd",
                            ""+ BTMobileProCheckCmd.isValidFrame(cmd) +""+ cmd.size
                        )
                        Log.w("cmd", "data: ${cmd.toHexString()}")
                    }

                    // The report is built and published whether or not the frame parsed; when it
                    // did not, voltage, CCA and resistance are still 0 in it.
                    val ratedShow = this.ratedShow
                    // For JIS the rated text is a size rating that convertRatedToCca turns into a
                    // CCA figure; for every other standard the rated value is used as the CCA
                    // directly.
                    val ratedCca = if(TextUtils.equals("JIS", standard)) convertRatedToCca(ratedValue).toInt() else ratedValue.toInt()

                    // JIS always uses factor 1. Other standards scale by the battery type, for
                    // example type 1 with 540 gives 540 × 0.826 = 446.04.
                    var battery_cca =  ccaValue * if(TextUtils.equals("JIS", standard)) 1f else stepCoefficient[batteryType]

                    // Turns the measured figure into the chosen standard's scale. For example EN
                    // gives 446.04 / 1.08 ≈ 413.0; SAE, BCI, CCA and JIS are left unchanged.
                    when (standard) {
                        "CA" -> battery_cca /= 0.8f
                        "EN" -> battery_cca /= 1.08f
                        "DIN" -> battery_cca /= 1.78f
                        "IEC" -> battery_cca /= 1.58f
                        "MCA" -> battery_cca /= 0.77f
                    }

                    var entity = ReportEntity()
                    // Truncates to a multiple of 5: 413.0 / 5 = 82.6, which becomes 82, and 82 × 5
                    // = 410.
                    var battery_cca1 = (battery_cca / 5).toInt() * 5
                    // Maps 12.0 V to 0 and 12.6 V to 100 in a straight line, for example 12.3 V
                    // gives 50 and 12.65 V gives 108, which is clamped to 100.
                    var battery_soc = ((Voltage-12)/0.6*100).toInt()
                    if(battery_soc> 100){
                        battery_soc = 100
                    } else if(battery_soc < 0){
                        battery_soc = 0
                    }
                    entity.battery_soc = battery_soc
                    // SOH is the squared ratio of measured to rated CCA: 410 against a rated 500
                    // gives 0.82² = 0.6724.
                    var soh = Math.pow((battery_cca1.toFloat()/ratedCca).toDouble(), 2.0)
                    // An English locale keeps '.' as the decimal mark, so the formatted text
                    // parses back with toFloat. Rounding DOWN to two places turns 0.6724 into
                    // "0.67", which gives 67 after × 100 and rounding.
                    val df = DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
                    df.roundingMode = RoundingMode.DOWN
                    var soh1 =df.format(soh).toFloat()*100
                    var battery_soh = soh1.roundToInt()
                    if(battery_soh> 100){
                        battery_soh = 100
                    } else if(battery_soh < 0){
                        battery_soh = 0
                    }
                    entity.battery_soh = battery_soh
                    entity.battery_cca = battery_cca1
                    entity.battery_vol = Voltage
                    entity.battery_resistance = resistanceValue
                    entity.battery_standard = standard
                    entity.battery_type = batteryType+1
                    // For JIS the capacity shows both the typed rating and the converted CCA
                    // separated by " / ".
                    if(TextUtils.equals("JIS", standard) ||TextUtils.equals("JIS", standard) ){
                        entity.battery_capacity = ratedShow +" / "+ratedCca
                    }else{
                        entity.battery_capacity = ratedShow
                    }
                    // SAE, BCI, CCA and JIS capacities get a "CCA" suffix; every other standard
                    // gets "A".
                    when (entity.battery_standard) {
                        "SAE","BCI","CCA","JIS" -> entity.battery_capacity += "CCA"
                        else -> entity.battery_capacity += "A"
                    }
                    // SOH bands 80–100, 60–79, 45–59 and 20–44 map to status pairs 1/2, 3/4, 5/6
                    // and 7/8, with the odd value used at 12.4 V or more. Below 20 the status is
                    // always 8, whatever the voltage, so SOH 67 at 12.65 V gives 3.
                    when (entity.battery_soh) {
                        in 80..100 -> {
                            if (entity.battery_vol >= 12.4f) {
                                entity.battery_test_status = 1
                            } else {
                                entity.battery_test_status = 2
                            }
                        }

                        in 60..79 -> {
                            if (entity.battery_vol >= 12.4f) {
                                entity.battery_test_status = 3
                            } else {
                                entity.battery_test_status = 4
                            }
                        }

                        in 45..59 -> {
                            if (entity.battery_vol >= 12.4f) {
                                entity.battery_test_status = 5
                            } else {
                                entity.battery_test_status = 6
                            }
                        }

                        in 20..44 -> {
                            if (entity.battery_vol >= 12.4f) {
                                entity.battery_test_status = 7
                            } else {
                                entity.battery_test_status = 8
                            }
                        }

                        else -> {
                            entity.battery_test_status = 8
                        }
                    }

                    reportLiveData.value = entity

                    success
                }
                else -> false
            }

            // A failed parse leaves pendingCount at 1, so whatever is awaiting that reply keeps
            // waiting until its timeout.
            if(!cmdParseSuccess){
                Log.w("123","")
            }else{
                pendingCount = 0
            }

        }else{
            // The two bytes are compared as hex text, for example bytes 0xDE and 0x02 become "DE
            // 02".
            val cmdBytes = byteArrayOf(cmd[6], cmd[7])
            val cmdStr = cmdBytes.toHexString()
            // Codes outside these five are ignored entirely: no error tip, no cancel, and
            // pendingCount is not changed.
            if (cmdStr.contentEquals("DF 01") || cmdStr.contentEquals("FE 03") || cmdStr.contentEquals("FE 02") || cmdStr.contentEquals("EE 01") || cmdStr.contentEquals("DE 02")) {
                cmdParseSuccess = when (cmdStr) {
                    //重置设备
                    "DF 01" -> BTMobileCoreCheckCmd.isResetOk(cmd)
                    //电压查询
                    "FE 03" -> {
                        val willBeVoltage = BTMobileCoreCheckCmd.parseVoltage(cmd)
                        if (voltageMode == 1) {
                            voltageLiveData.postValue(willBeVoltage) // after pendingCount is cleared below: the test it starts sets its own
                        }
                        true
                    }
                    //连接夹子
                    "FE 02" -> BTMobileCoreCheckCmd.checkSlaveConnection(cmd)
                    //设置电池参数
                    "EE 01" -> {
                        val success =
                            BTMobileCoreCheckCmd.verifyChecksum(cmd) && cmd.size==10 && cmd[6].toInt() == -18 && cmd[7].toInt() == 0x01

                        if (success && cmd[8].toInt() == 0) {
                            Log.i("cmd", "发送设置电池参数指令成功")
                            true
                        }else{
                            if (success) {
                                Log.w("cmd", "")
                            }
                            Log.w("cmd", "发送设置电池参数指令响应不对")
                            false
                        }
                    }
                    //交流内阻
                    "DE 02" -> {

                        var success = false

                        // Byte 3 must be 0x19 and the code bytes must read DE 02. The readings
                        // then start at index 8 with a result flag, then a status byte that is
                        // kept as a Byte.
                        if (BTMobileCoreCheckCmd.verifyChecksum(cmd) && cmd[3].toInt() == 0x19) {

                            if(cmd[6].toInt() == -34 && cmd[7].toInt() == 0x02) {

                                val d0 = cmd[8].toInt()
                                val d1 = cmd[9]
                                val d2 = cmd[10].toInt()
                                val d3 = cmd[11].toInt()
                                val d4 = cmd[12].toInt()
                                val d5 = cmd[13].toInt()
                                val d6 = cmd[14].toInt()
                                val d7 = cmd[15].toInt()
                                val d8 = cmd[16].toInt()
                                val d9 = cmd[17].toInt()
                                val d10 = cmd[18].toInt()
                                val d11 = cmd[19].toInt()
                                val d12 = cmd[20].toInt()
                                val d13 = cmd[21].toInt()


                                if (d0 == 0) {

                                    // Big-endian 16-bit value in hundredths of a volt, for example
                                    // 0x04 0xF1 = 1265 gives 12.65 V; masking with 0xFF undoes the
                                    // sign that toInt gives bytes from 0x80 up.
                                    val vol: Float =
                                        (((d2 and 0xFF) shl 8) or (d3 and 0xFF)) / 100.0f
                                    // Big-endian 32-bit CCA, for example 00 00 02 1C gives 540.
                                    val ccaValue =
                                        ((d4 and 0xFF) shl 24) or ((d5 and 0xFF) shl 16) or ((d6 and 0xFF) shl 8) or (d7 and 0xFF)
                                    // Big-endian 32-bit value in tenths, for example 00 00 00 2D =
                                    // 45 gives 4.5.
                                    val resistance =
                                        (((d8 and 0xFF) shl 24) or ((d9 and 0xFF) shl 16) or ((d10 and 0xFF) shl 8) or (d11 and 0xFF)) / 10.0f
                                    val max = d12 and 0x00000000FF
                                    val min = d13 and 0x00000000FF

                                    Log.i("cmd", "$vol$ccaValue" + "A, resistance:" + "$resistance$d1$max$min")

                                    batteryBean.voltage = vol
                                    batteryBean.cca = ccaValue
                                    batteryBean.resistance = resistance
                                    // The last two bytes are used as the device's own SOH and SOC,
                                    // so the app does not compute them for this protocol.
                                    batteryBean.soh = max
                                    batteryBean.soc = min
                                    // Kept as the raw byte; the test coroutine later maps it to a
                                    // report status from 0 to 5.
                                    batteryBean.testStatus = d1
                                    success = true
                                } else {
                                    Log.i("cmd", "")
                                }
                            }
                        } else {
                            Log.i(
                                "cmd",
                                ""+ BTMobileCoreCheckCmd.verifyChecksum(cmd) +""+ cmd.size
                            )
                            Log.w("cmd", "data: ${cmd.toHexString()}")
                        }

                        success
                    }

                    else ->
                        false
                }

                // Any failed reply among the five codes shows the device's error text with code
                // 1002 and cancels the running test job. The error byte at index 8 is logged with
                // it.
                if(!cmdParseSuccess){
                    val errorStatus = CoreErrorStatus()
                    val errormsg = errorStatus.getErrorMessageFromResponse(cmd)
                    XLog.d("${BatteryViewModel::class.simpleName}$cmdStr], errorStatus:${cmd[8]}, $errormsg, ${cmd.toHexString()}")
                    tipLiveData.value = BatteryTestTip(1002, errormsg)
                    testJob?.cancel()
                }else{
                    pendingCount = 0
                }
            }
        }

    }

    /**
     *  开始测试
     */
    fun startTest(standardType: String, rated: String, ratedShow: String, batteryType:Int) {
        // The prompt appears only when all three inputs are blank; if any one is filled in, the
        // test goes ahead.
        if (standardType.isBlank() && rated.isBlank() && ratedShow.isBlank()) {
            val msg = BaseApplication.instance.getString(R.string.battery_start_select_tip)
            tipLiveData.value = BatteryTestTip(1002, msg)
            return
        }
        this.batteryType = batteryType
        this.ratedShow = ratedShow
        this.standard = standardType
        // batteryType has to be a valid index into this array, since an index outside it throws
        // here before anything is sent.
        BaseApplication.instance.resources.getStringArray(R.array.battery_test_step1_choose)[batteryType]
        // Any parse failure, including empty text, gives a rated value of 1.
        ratedValue = try {
            rated.toFloat()
        } catch (e: Exception) {
            1F
        }

        // Type 1 does nothing, type 2 runs the first protocol below, and every other value runs
        // the second protocol.
        when (BaseApplication.instance.bluetoothType) {
            1 -> {
            }
            2 -> {
                voltageMode = 0
                //经典蓝牙
                Log.w("123","经典蓝牙开始测试")
                // This local shadows the field: the field keeps the caller's index for the report
                // and coefficient, while this value (1, 2 → 2; 3 → 3; 4 → 4; anything else → 1)
                // goes into the set-type frame.
                val batteryType = when (batteryType) {
                    1, 2 -> 2
                    3 -> 3
                    4 -> 4
                    else -> 1
                }
                XLog.d("ble设置参数 batteryType: $batteryType, standardType: $standardType ,rated: ${ratedValue}")
                // The coroutine runs on IO, so LiveData updates from inside it must use postValue
                // rather than value.
                testJob = viewModelScope.launch(Dispatchers.IO) {
                    // Posts a status query every 300 ms until a CBGetCanSendCmdStatus event sets
                    // canSendCmd; there is no limit on how long this loop runs.
                    while (!canSendCmd) {
                        EventBus.getDefault().post(CBQueryCanSendCmdStatus(1))
                        delay(300)
                    }
                    sendCount = 0

                    val cmd = mutableListOf<ByteArray>()
                    //握手指令
                    cmd.add(BTMobileProCmd.buildHandshakeCmd())
                    cmd.add(BTMobileProCmd.buildFrame(byteArrayOf(0x00, 0x07, 0xFF.toByte(), 0xF8.toByte(), 0x07, batteryType.toByte())))
                    val cmd2 = byteArrayOf(
                        0x00, 0x0B, 0xFF.toByte(), 0xF4.toByte(), 0x05, 0x01, 0x00, 0x06, 0x06, 0x00
                    )
                    cmd.add(BTMobileProCmd.buildFrame(cmd2))

                    cmd.add(BTMobileProCmd.buildFrame(byteArrayOf(0x00, 0x06, 0xFF.toByte(), 0xF9.toByte(), 0x06)))

                    // The 30 s limit covers the whole sequence: the four setup frames, the waits
                    // and the status request. If it runs out, the run block shows the 5001 tip.
                    withTimeoutOrNull(30_000){
                        cmd.forEach { data ->
                            awaitNoPending()
                            sendCommand(data)
                            delay(300)
                        }
                        // A fixed 6 s pause comes before the status request, whose reply is parsed
                        // by case 13 in receiveMsg.
                        delay(6000)
                        sendCommand(BTMobileProCmd.buildFrame(byteArrayOf(0x00, 0x06, 0xFF.toByte(), 0xF9.toByte(), 0x0D)))

                        awaitNoPending()
                        // Log.w returns an Int, so this early exit gives a non-null result and the
                        // timeout tip is not shown; only a real timeout reaches run.
                        if (pendingCount != 1) {
                            return@withTimeoutOrNull Log.w("123","")
                        }
                        delay(2000)
                        //仍在等待响应时再发送一次
                        Log.w("123","")
                        sendCommand(BTMobileProCmd.buildFrame(byteArrayOf(0x00, 0x06, 0xFF.toByte(), 0xF9.toByte(), 0x0D)))
                    } ?: run {
                        // Only reached when the 30 s limit ran out before the block finished.
                        XLog.d("")
                        tipLiveData.postValue(BatteryTestTip(5001, "蓝牙异常:断开夹子"))
                    }

                }
            }
            else -> {
                XLog.d("电池测试开始")

                // Maps the standard name to the numeric code sent in the parameter frame; an
                // unknown name sends 0.
                val standardCCAType = when (standard){
                    "BCI" -> 8
                    "JIS" -> 3
                    "IEC" -> 5
                    "SAE" -> 7
                    "CCA" -> 1
                    "EN" -> 4
                    "DIN" -> 2
                    "CA" -> 9
                    "MCA" -> 6
                    else -> 0
                }

                // The same JIS conversion used for the report, here used to fill the four rated
                // bytes sent to the device.
                val ratedCca = if(TextUtils.equals(standard, "JIS")) convertRatedToCca(ratedValue).toInt() else ratedValue.toInt()

                XLog.d("$batteryType, ratedCcaType: $standard , ratedCcaValue: ${ratedValue}")

                // No dispatcher is given, so this runs on viewModelScope's main dispatcher, and
                // tipLiveData.value and reportLiveData.value can be set directly.
                testJob = viewModelScope.launch {
                    while (!canSendCmd) {
                        EventBus.getDefault().post(CBQueryCanSendCmdStatus(1))
                        delay(300)
                    }
                    voltageMode = 0
                    sendCount = 0
                    // 额定值按大端序拆成4个字节
                    var ratedBytes = byteArrayOf()
                    // Writes the most significant byte first, for example 540 = 0x0000021C gives
                    // 00 00 02 1C.
                    for (i in 0 until 4) {
                        ratedBytes += (ratedCca shr ((4 - i - 1) * 8)).toByte()
                    }
                    val paramCmd = BTMobileCoreCmd.buildFrame(
                        byteArrayOf(0xEE.toByte(), 0x01),
                        byteArrayOf(
                            batteryType.toByte(),
                            standardCCAType.toByte(),
                            ratedBytes[0],
                            ratedBytes[1],
                            ratedBytes[2],
                            ratedBytes[3]
                        )
                    )
                    sendCommand(paramCmd)
                    awaitNoPending()
                    //发送获取内阻指令
                    val cmd = BTMobileCoreCmd.buildFrame(byteArrayOf(0xDE.toByte(), 0x02), byteArrayOf())
                    sendCommand(cmd)

                    // Waits up to 10 s for the "DE 02" reply; on timeout it shows the 1003 tip and
                    // ends the job without a report.
                    withTimeoutOrNull(10_000) {
                        awaitNoPending()
                    } ?: run {
                        tipLiveData.value = BatteryTestTip(1003, "send msg timeout")
                        return@launch
                    }
                    // Reaching here means the reply parsed and receiveMsg filled batteryBean
                    // before setting pendingCount to 0, so the fields read below are current.
                    XLog.d("")
                    val ratedShow = this@BatteryViewModel.ratedShow
                    val reportRatedCca = if(TextUtils.equals("JIS", standard)) convertRatedToCca(ratedValue).toInt() else ratedValue.toInt()

                    val entity = ReportEntity()
                    entity.battery_soc = batteryBean.soc
                    entity.battery_soh = batteryBean.soh
                    entity.battery_cca = batteryBean.cca
                    entity.battery_vol = batteryBean.voltage
                    entity.battery_resistance = batteryBean.resistance
                    entity.battery_standard = standard
                    entity.battery_type = this@BatteryViewModel.batteryType + 1

                    // JIS gets "rated / converted CCA" as in the first protocol. Unlike there, no
                    // "CCA" or "A" suffix is added here.
                    if (TextUtils.equals("JIS", standard) || TextUtils.equals(
                            "JIS",
                            standard
                        )
                    ) {
                        entity.battery_capacity = "$ratedShow / $reportRatedCca"
                    } else {
                        entity.battery_capacity = this@BatteryViewModel.ratedShow
                    }

                    // Status bytes 0 to 4 pass through unchanged; every other value, including
                    // negative bytes, becomes 5.
                    val battery_test_status = when (batteryBean.testStatus.toInt()) {
                        0 -> 0
                        1 -> 1
                        2 -> 2
                        3 -> 3
                        4 -> 4
                        else -> 5
                    }

                    entity.battery_test_status = battery_test_status
                    // Only reports from this protocol set device_type, to 3.
                    entity.device_type = 3
                    reportLiveData.value = entity
                }
            }
        }
    }

    fun startVoltageTest() {
        when (BaseApplication.instance.bluetoothType) {
            1 -> {
            }
            2 -> {
                //经典蓝牙
                testJob = viewModelScope.launch(Dispatchers.IO) {
                    // Same wait as in startTest, polling every 300 ms until sending is allowed.
                    while (!canSendCmd) {
                        EventBus.getDefault().post(CBQueryCanSendCmdStatus(1))
                        delay(300)
                    }
                    // The stop frame, a 2.5 s pause and the voltage request must finish within 8
                    // s, or the 5001 tip is posted.
                    withTimeoutOrNull(8_000) {
                        //先停止测试
                        val stopCmd = BTMobileProCmd.buildStopCmd()
                        sendCommand(stopCmd)
                        delay(2500)
                        // Voltage mode is switched on only after the stop and the pause, so
                        // voltage replies from then on reach voltageLiveData.
                        voltageMode = 1
                        sendCommand(BTMobileProCmd.buildFrame(byteArrayOf(0x00, 0x06, 0xFF.toByte(), 0xF9.toByte(), 0x04)))
                        awaitNoPending()
                    } ?: run {
                        XLog.d("")
                        tipLiveData.postValue(BatteryTestTip(5001,"蓝牙异常:断开夹子"))
                    }

                }
            }
            else -> {
                testJob = viewModelScope.launch {
                    while (!canSendCmd) {
                        EventBus.getDefault().post(CBQueryCanSendCmdStatus(1))
                        delay(300)
                    }
                    // Set before either command goes out, so the first voltage reply after the
                    // connect command is already published.
                    voltageMode = 1
                    var cmd = BTMobileCoreCmd.buildConnectCommand()
                    sendCommand(cmd)
                    awaitNoPending()
                    cmd = BTMobileCoreCmd.buildVoltageCommand()
                    sendCommand(cmd)
                }
            }
        }
    }

    /**
     * 额定参数转换
     */
    private fun convertRatedToCca(rated: Float) : Float{
        // Starts at 1100, which is kept for any rating of 200 or more.
        var ccoValue = 1100f
        if(rated<90){
            // Below 90 the rating is multiplied by 8, for example 80 gives 640; from 90 up, fixed
            // steps apply, for example 125 falls in 120–135 and gives 760.
            ccoValue = rated * 8
        }else if(rated>=90&&rated<100){
            ccoValue = 660f
        }else if(rated>=100&&rated<120){
            ccoValue = 700f
        }else if(rated>=120&&rated<135){
            ccoValue = 760f
        }else if(rated>=135&&rated<150){
            ccoValue = 820f
        }else if(rated>=150&&rated<165){
            ccoValue = 900f
        }else if(rated>=165&&rated<180){
            ccoValue = 950f
        }else if(rated>=180&&rated<195){
            ccoValue = 1000f
        }else if(rated>=195&&rated<200){
            ccoValue = 1050f
        }else if(rated>=200){
            // Every branch here returns the starting 1100, so all ratings of 200 or more convert
            // to 1100.
            ccoValue = when {
                rated < 220 -> {
                    ccoValue
                }

                rated.compareTo(220) == 0 -> {
                    ccoValue
                }

                else -> {
                    ccoValue
                }
            }
        }
        return ccoValue
    }
}
