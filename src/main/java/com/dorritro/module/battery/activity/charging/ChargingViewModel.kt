/*
 * Runs charging-system tests over a Bluetooth link by posting command frames on EventBus as
 * CBSendMsgEvent and decoding the replies that come back as ClassBluetoothMsgEvent in receiveMsg.
 * Results go to the screen through LiveData. BaseApplication's bluetoothType picks the protocol:
 * type 2 replies are keyed by byte 6 and checked with BTMobileProCheckCmd, and any other type is
 * keyed by the two bytes at 6 and 7 and checked with BTMobileCoreCheckCmd. sendCmd sets
 * pendingCount to 1 and receiveMsg sets it back to 0 on a good reply, so the two share that
 * handshake. The core test runs in order as ripple, then no-load, then load, and stores partial
 * results in chargingBean between steps.
 */
package com.dorritro.module.battery.activity.charging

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
import com.dorritro.btmobile.lib.bluetooth.classic.bean.ChargingBean
import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.event.ClassBluetoothMsgEvent
import com.dorritro.btmobile.lib.bluetooth.core.BTMobileCoreCheckCmd
import com.dorritro.btmobile.lib.bluetooth.core.BTMobileCoreCmd
import com.dorritro.btmobile.lib.bluetooth.core.CoreErrorStatus
import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.btmobile.lib.repository.BatteryRepository
import com.dorritro.btmobile.lib.repository.ReportRepository
import com.dorritro.btmobile.lib.utils.toHexString
import com.dorritro.module.battery.bean.BatteryTestTip
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChargingViewModel : BaseViewModel() {
    /**
     * Written only by getCanSendCmd. Each start method except startLoadTest polls until this
     * becomes true before it sends anything.
     */
    private var canSendCmd = false
    val batteryRepository = BatteryRepository()
    val reportRepository = ReportRepository()
    val reportLiveData = MutableLiveData<ReportEntity>()
    val tipLiveData = MutableLiveData<BatteryTestTip>()
    val volLiveData = MutableLiveData<Float>()
    /**
     * Last voltage decoded from an "FE 03" reply. The loop in startChargingTest reads it after
     * each voltage command.
     */
    var currentVol = 0F
    /**
     * Counts sendCmd calls since the last reset in startClassicTest or startLoadTest.
     */
    private var sendCount = 0

    companion object{
        // 1 while the voltage reading loop publishes currentVol
        var coreTestMode = 0

    }
    init {
        EventBus.getDefault().register(this)
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Answer to the CBQueryCanSendCmdStatus queries that the start methods post every 300 ms.
     * Delivery is on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getCanSendCmd(event: CBGetCanSendCmdStatus) {
        Log.w("123", "查询可发送结果")
        canSendCmd = event.canSendCmdStatus
    }

    /**
     * Runs only when bluetoothType is 3. After the connect command it loops forever, sending a
     * voltage command about every 550 ms (50 ms inside sendCmd plus 500 ms here). The loop ends
     * only when launchedJob is cancelled, for example by a failed core reply in receiveMsg.
     */
    fun startChargingTest() {
        if (BaseApplication.getInstance().bluetoothType == 3){
            XLog.d("开始充电测试准备")
            coreTestMode =1
            launchedJob = viewModelScope.launch() {
                while (!canSendCmd) {
                    EventBus.getDefault().post(CBQueryCanSendCmdStatus(1))
                    delay(300)
                }
                sendCmd(BTMobileCoreCmd.buildConnectCommand())
                awaitNoPending()
                while (true) {
                    val voltage: ByteArray = BTMobileCoreCmd.buildVoltageCommand()
                    sendCmd(voltage)
                    delay(500)
                    awaitNoPending()
                    // startClassicFirstStep and startSecondStep set coreTestMode to 0, which stops
                    // this loop from posting readings even while it keeps running.
                    if (coreTestMode == 1){
                        volLiveData.postValue(currentVol)
                    }
                }
            }
        }

    }
    /**
     * Collects the voltages from type 2 replies with command 4. startClassicTest and
     * startSecondStep clear it.
     */
    var floatSamples = ArrayList<Float>()
    /**
     * Shared across the three core steps. The "DE 05", "DE 07" and "DE 06" replies fill ripple,
     * noLoadVol and loadedVol, and startLoadTest reads all three.
     */
    val chargingBean = ChargingBean()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveMsg(event: ClassBluetoothMsgEvent) {
        var msgBytes = event.msgBytes
        if (BaseApplication.getInstance().bluetoothType == 2) {
            // Byte 6 selects the reply type. Values with no branch (6, 7, 8, 10 and others) leave
            // isOk false, so they are only logged.
            var cmd = msgBytes[6]
            Log.w("123", cmd.toInt().toString() + "")
            var isOk = false
            when (cmd.toInt()) {
                1 -> {
                    isOk = BTMobileProCheckCmd.isClipConnectionGood(msgBytes)
                }
                2 -> {
                    isOk = BTMobileProCheckCmd.isMachineConnectionOk(msgBytes)
                }

                3 -> {
                    isOk = BTMobileProCheckCmd.isAckCmd(msgBytes)
                }
                4 -> {
                    val voltage = BTMobileProCheckCmd.parseVoltage(msgBytes)
                    Log.w("123", voltage.toString() + "")
                    floatSamples.add(voltage)
                    isOk = true
                }
                5 -> {
                    isOk = BTMobileProCheckCmd.isStatusReplyCmd(msgBytes)
                }


                9 -> {
                    isOk = BTMobileProCheckCmd.isStartTestCmd(msgBytes)
                }
                11 -> {
                        // A good acknowledgement of the 0x0B charging command is exactly 9 bytes,
                        // with length byte 6, 0xFF 0xF9, command 0x0B and a zero status at byte 7.
                        isOk = if (!BTMobileProCheckCmd.isValidFrame(msgBytes) || msgBytes.size != 9) {
                            false
                        } else {
                            msgBytes[2] == 0x00.toByte() && msgBytes[3] == 6.toByte() &&
                                    msgBytes[4] == 0xFF.toByte() && msgBytes[5] == 0xF9.toByte() &&
                                    msgBytes[6] == 0x0B.toByte() && msgBytes[7] == 0x00.toByte()
                        }
                    if (isOk){
                        Log.i("cmd","充电系统测试指令发送成功")
                    }
                }
                12 -> {
                    var noLoadVol = 0.0f
                    var loadedVol = 0.0f
                    var ripple = 0.0f
                    // The result frame must be exactly 22 bytes. A shorter or invalid frame logs
                    // its validity, its size and its hex dump, and keeps all three values at zero.
                    if (!BTMobileProCheckCmd.isValidFrame(msgBytes) || msgBytes.size != 22) {
                        isOk = false
                        Log.i(
                            "cmd",
                            "" + BTMobileProCheckCmd.isValidFrame(msgBytes) + "" + msgBytes.size
                        )
                        Log.w(
                            "cmd",
                            "data: " + msgBytes.toHexString()
                        )
                    } else {
                        if (msgBytes[2] == 0x00.toByte() && msgBytes[3] == 20.toByte() &&
                            msgBytes[4] == 0xFF.toByte() && msgBytes[5] == 0xEB.toByte() &&
                            msgBytes[6] == 0x0C.toByte()
                        ) {
                            if (msgBytes[7] == 0X00.toByte()) {
                                isOk = true
                                Log.i(
                                    "cmd",
                                    ""
                                )
                                // Each byte holds one decimal digit. For example, bytes 9 to 12 of
                                // 1, 2, 5, 0 give 10 + 2 + 0.5 + 0 = 12.5 V. Ripple below uses
                                // weights of 1000, 100, 10 and 1 in the same way.
                                noLoadVol =
                                    ((msgBytes[9] * 10 + msgBytes[10] * 1 + msgBytes[11] * 0.1 + msgBytes[12] * 0.01))
                                        .toFloat()
                                loadedVol =
                                    ((msgBytes[13] * 10 + msgBytes[14] * 1 + msgBytes[15] * 0.1 + msgBytes[16] * 0.01))
                                        .toFloat()
                                ripple =
                                    ((msgBytes[17] * 1000 + msgBytes[18] * 100 + msgBytes[19] * 10 + msgBytes[20] * 1))
                                        .toFloat()
                            }
                        }
                    }
                    val report = ReportEntity()
                    report.charging_ripple = ripple
                    report.charging_loaded_vol = loadedVol
                    report.charging_noLoad_vol = noLoadVol
                    // The bands run downward from 15 V. For example, 14.0 V is below 15 and at
                    // least 13.9, so the status is 2, while 12.5 V falls through to 6.
                    val testStatus = if (noLoadVol >= 15f) {
                        1
                    } else if (noLoadVol < 15f && noLoadVol >= 13.9f) {
                        2
                    } else if (noLoadVol < 13.9f && noLoadVol >= 13.5f) {
                        3
                    } else if (noLoadVol < 13.5f && noLoadVol >= 13.2f) {
                        4
                    } else if (noLoadVol < 13.2f && noLoadVol >= 12.8f) {
                        5
                    } else {
                        6
                    }
                    report.charging_test_status = testStatus

                    // A rejected frame still builds a report of zeros, but that report is dropped
                    // here and never reaches the screen.
                    if (isOk) reportLiveData.postValue(report)
                }
                else -> {
                }
            }
            // A good reply of any type clears pendingCount. A good reply to command 2 also posts
            // tip 2001.
            if (!isOk) {
                Log.w("123", "")
            } else {
                pendingCount = 0
                if (cmd.toInt() == 2) {
                    tipLiveData.postValue(BatteryTestTip(2001, ""))
                }
            }
        }else {
            // The string tests below match only if toHexString renders the two bytes in the spaced
            // uppercase form used, such as "DE 05". Codes outside this list are ignored
            // completely, so pendingCount is left alone and no error is raised.
            val errorCode = byteArrayOf(msgBytes[6], msgBytes[7])
            val olErrorStr = errorCode.toHexString()
            if (olErrorStr == "DE 05" ||
                olErrorStr == "DE 06" ||
                olErrorStr == "DE 07" ||
                olErrorStr == "DF 01" ||
                olErrorStr == "FE 02" ||
                olErrorStr == "FE 03"
            ) {
                var isOk = false
                when (olErrorStr) {
                    "DE 05" -> {
                        val bean = chargingBean
                        if (BTMobileCoreCheckCmd.isValidFrame(msgBytes) &&
                            msgBytes[6] == 0xDE.toByte() && msgBytes[7] == 0x05.toByte()
                        ) {
                            // Byte 8 is a status byte, and only 0x00 lets bytes 9 and 10 be read
                            // as the value. Any other status is logged and leaves isOk false.
                            if (msgBytes[8] == 0x00.toByte()) {
                                // two bytes, big endian
                                val valueBytes = byteArrayOf(msgBytes[9], msgBytes[10])
                                var value = 0
                                for (index in valueBytes.indices) {
                                    // The mask turns each signed byte into 0 to 255 before
                                    // shifting, so 0x05, 0x14 gives 5 × 256 + 20 = 1300.
                                    value += (valueBytes[index].toInt() and 0xff) shl ((valueBytes.size - index - 1) * 8)
                                }
                                bean.ripple = value
                                Log.i("cmd", "" + bean.ripple)
                                isOk = true
                            } else {
                                Log.w("cmd", "" + msgBytes[8])
                            }
                        }
                    }
                    "DE 06" -> {
                        val bean = chargingBean
                        if (BTMobileCoreCheckCmd.isValidFrame(msgBytes) &&
                            msgBytes[6] == 0xDE.toByte() && msgBytes[7] == 0x06.toByte()
                        ) {
                            if (msgBytes[8] == 0x00.toByte()) {
                                val valueBytes = byteArrayOf(msgBytes[9], msgBytes[10])
                                var value = 0
                                for (index in valueBytes.indices) {
                                    value += (valueBytes[index].toInt() and 0xff) shl ((valueBytes.size - index - 1) * 8)
                                }
                                // The value is in hundredths of a volt, so 1300 becomes 13.00 V.
                                // The no-load branch below scales the same way.
                                bean.loadedVol = value / 100.0f
                                Log.i("cmd", "负载测试成功 loadedVol:" + bean.loadedVol)
                                isOk = true
                            } else {
                                Log.w("cmd", "" + msgBytes[8])
                            }
                        }
                    }
                    "DE 07" -> {
                        val bean = chargingBean
                        if (BTMobileCoreCheckCmd.isValidFrame(msgBytes) &&
                            msgBytes[6] == 0xDE.toByte() && msgBytes[7] == 0x07.toByte()
                        ) {
                            if (msgBytes[8] == 0x00.toByte()) {
                                val valueBytes = byteArrayOf(msgBytes[9], msgBytes[10])
                                var value = 0
                                for (index in valueBytes.indices) {
                                    value += (valueBytes[index].toInt() and 0xff) shl ((valueBytes.size - index - 1) * 8)
                                }
                                bean.noLoadVol = value / 100.0f
                                Log.i("cmd", "" + bean.noLoadVol)
                                isOk = true
                            } else {
                                Log.w("cmd", "" + msgBytes[8])
                            }
                        }
                    }
                    "DF 01" ->
                        isOk = BTMobileCoreCheckCmd.isResetOk(msgBytes)
                    "FE 02" ->
                        isOk = BTMobileCoreCheckCmd.checkSlaveConnection(msgBytes)
                    "FE 03" -> {
                        this.currentVol = BTMobileCoreCheckCmd.parseVoltage(msgBytes)
                        isOk = true
                    }
                    else -> {}
                }
                // Any listed code that fails its check posts tip 4003 with the text from
                // CoreErrorStatus, then cancels the running test coroutine. That also ends the
                // endless voltage loop.
                if (!isOk){//命令返回失败 停止测试
                    val errorByteArray = byteArrayOf(msgBytes[6], msgBytes[7])
                    val errorMsg = errorByteArray.toHexString()
                    val errorInfo = CoreErrorStatus().getErrorMessageFromResponse(msgBytes)
                    val errorString = "" +
                            errorMsg + """], errorStatus:""" + msgBytes[8] + """, """ +
                            errorInfo + ", " + msgBytes.toHexString()
                    XLog.d(errorString)

                    tipLiveData.postValue(BatteryTestTip(4003, errorInfo))
                    launchedJob?.apply {
                        if (isActive) {
                            cancel()
                        }
                    }
                }else{
                    pendingCount=0
                }
            }
        }
    }
    /**
     * pendingCount is set before the post so that a reply arriving right after it is not
     * overwritten later. The trailing delay, 50 ms by default, spaces consecutive commands.
     */
    private suspend fun sendCmd(cmd: ByteArray,delayTime:Long=50) {
        Log.w("123", "" + cmd.toHexString())
        sendCount++
        pendingCount = 1
        EventBus.getDefault().post(CBSendMsgEvent(cmd))
        delay(delayTime)
    }


    /**
     * Polls for send permission, then gives the connect check 5 seconds. On timeout it posts tip
     * 5001.
     */
    fun startClassicFirstTest() {
        if (BaseApplication.getInstance().bluetoothType != 1){
            Log.w("123", "经典蓝牙开始测试准备")
            launchedJob = viewModelScope.launch(Dispatchers.IO) {
                while (!canSendCmd) {
                    EventBus.getDefault().post(CBQueryCanSendCmdStatus(1))
                    delay(300)
                }
                val result = withTimeoutOrNull(5000) {
                    sendCmd(BTMobileProCmd.buildConnectCheckCommand())
                    awaitNoPending()
                }
                if (result == null) {
                    XLog.d("")
                    tipLiveData.postValue(BatteryTestTip(5001, "蓝牙异常:断开夹子"))
                }
            }
        }

    }
    /**
     * Fixed timeline: wait 3 s, send the 0x0B command, wait 6 s, send the 0x0C command, wait 6 s.
     * If pendingCount is still 1 because no good reply has come since the last send, it waits 4 s,
     * resends 0x0C, waits 6 s, and posts tip 4001 if there is still no reply. This takes about 25
     * s, inside the 60 s limit.
     */
    fun startClassicTest() {
        if (BaseApplication.getInstance().bluetoothType != 1){
            Log.w("123", "经典蓝牙开始充电测试")
            sendCount = 0
            floatSamples.clear()
            launchedJob = viewModelScope.launch(Dispatchers.IO) {
                val result = withTimeoutOrNull(60000) {
                    delay(3000)
                    sendCmd(BTMobileProCmd.buildChargingTestCommand(byteArrayOf(0x00, 0x06, 0xFF.toByte(), 0xF9.toByte(), 0x0B)))
                    delay(6000)
                    sendCmd(BTMobileProCmd.buildChargingTestCommand(byteArrayOf(0x00, 0x06, 0xFF.toByte(), 0xF9.toByte(), 0x0C)))
                    delay(6000)
                    if (pendingCount != 1) {
                        Log.w("123", "")
                    } else {
                        Log.w("123", "还未收到消息")
                        delay(4000)
                        sendCmd(BTMobileProCmd.buildChargingTestCommand(byteArrayOf(0x00, 0x06, 0xFF.toByte(), 0xF9.toByte(), 0x0C)))
                        delay(6000)
                        if (pendingCount == 1) tipLiveData.postValue(BatteryTestTip(4001, "还未收到消息,测试终止"))
                    }
                }
                if (result == null) {
                    XLog.d("")
                    tipLiveData.postValue(BatteryTestTip(5001, "蓝牙异常:断开夹子"))
                }
            }
        }
    }
    /**
     * Step one of the core test, which measures ripple. It stops the voltage loop from publishing,
     * calls cancelJob, reconnects, and sends the "DE 05" request with an empty payload.
     */
    fun startClassicFirstStep() {
        XLog.i("开始充电测试-第一步(纹波测试)")
        coreTestMode = 0
        cancelJob()

        launchedJob = viewModelScope.launch {
            while (!canSendCmd) {
                EventBus.getDefault().post(CBQueryCanSendCmdStatus(1))
                delay(300)
            }
            delay(500)
            awaitNoPending()
            sendCmd(BTMobileCoreCmd.buildConnectCommand())
            awaitNoPending()

            val requestStandardB = byteArrayOf(0xDE.toByte(), 0x05)
            val commandBytesB: ByteArray = BTMobileCoreCmd.buildFrame(requestStandardB, byteArrayOf())
            sendCmd(commandBytesB)
            // The handler for the "DE 05" reply stores the ripple in chargingBean. Without a good
            // reply within 30 s the step posts tip 4001 and skips the completion tip 2001.
            val result = withTimeoutOrNull(30000) {
                awaitNoPending()
            }
            if (result == null) {//超时 测试终止
                tipLiveData.postValue(BatteryTestTip(4001, "还未收到消息,测试终止"))
                return@launch
            }
            tipLiveData.postValue(BatteryTestTip(2001, "纹波测试完成"))
        }

    }
     /**
      * Step two sends the "DE 07" request, whose reply sets chargingBean.noLoadVol. Completion
      * posts tip 2002, and a 30 s timeout posts tip 4001.
      */
     fun startSecondStep() {
         XLog.i("")
        floatSamples.clear()
         coreTestMode = 0
        launchedJob = viewModelScope.launch {
            while (!canSendCmd) {
                EventBus.getDefault().post(CBQueryCanSendCmdStatus(1))
                delay(300)
            }
            val requestStandardB = byteArrayOf(0xDE.toByte(), 0x07)
            val commandBytesB: ByteArray = BTMobileCoreCmd.buildFrame(requestStandardB, byteArrayOf())
            sendCmd(commandBytesB)
            val result = withTimeoutOrNull(30000) {
                awaitNoPending()
            }
            if (result == null) {//超时 测试终止
                tipLiveData.postValue(BatteryTestTip(4001, "还未收到消息,测试终止"))
                return@launch

            }
            tipLiveData.postValue(BatteryTestTip(2002, "空载测试完成"))



        }
    }
   /**
    * Step three sends the "DE 06" request for the loaded voltage. It does not poll canSendCmd and
    * only waits on the pending state first, so it relies on the earlier steps having opened the
    * link and filled ripple and noLoadVol.
    */
   fun startLoadTest(){
        XLog.i("开始充电测试-第三步(负载测试)")
        sendCount = 0
        launchedJob = viewModelScope.launch() {
            awaitNoPending()
            val newBytes = byteArrayOf(
                0xDE.toByte(), 0x06
            )
            val requestStandardBByte = newBytes
            val commandBytesBByte: ByteArray = BTMobileCoreCmd.buildFrame(requestStandardBByte, byteArrayOf())
            sendCmd(commandBytesBByte)

            val loadTestResult = withTimeoutOrNull(30000) {
                awaitNoPending()
            }
            if (loadTestResult == null) {
                tipLiveData.postValue(BatteryTestTip(4001, "还未收到消息,测试终止"))
                return@launch
            }
            XLog.d("充电测试完成结束")
            val c= chargingBean
            // Keeps the loaded voltage from being reported above the no-load voltage. For example,
            // loaded 13.4 V with no-load 13.1 V is reported as 13.1 V.
            if (c.loadedVol > c.noLoadVol){
                c.loadedVol=c.noLoadVol
            }

            val report = ReportEntity()
            report.charging_ripple = c.ripple.toFloat()
            report.charging_loaded_vol = c.loadedVol
            report.charging_noLoad_vol = c.noLoadVol
            val noLoadVol = c.noLoadVol
            // 12V and 24V systems use different thresholds
            val testStatus = if (noLoadVol < 18f) {
                if (noLoadVol < 12.8f) {
                    1
                } else if (noLoadVol >= 12.8f && noLoadVol < 13.2f) {
                    2
                } else if (noLoadVol >= 13.2f && noLoadVol < 15f) {
                    3
                } else {
                    4
                }
            } else {
                if (noLoadVol < 25.6f) {
                    1
                } else if (noLoadVol >= 25.6f && noLoadVol < 27f) {
                    2
                } else if (noLoadVol >= 27f && noLoadVol < 30f) {
                    3
                } else {
                    4
                }
            }
            report.charging_test_status = testStatus
            // Tags the report with device type 3, the same bluetoothType value that
            // startChargingTest requires.
            report.device_type = 3
            reportLiveData.postValue(report)
        }
    }
}
