/*
 * Runs a vehicle cranking (engine-start) test over Bluetooth, choosing between two frame protocols
 * by BaseApplication's bluetoothType. The screen calls startFirstTest first: it waits until
 * canSendCmd is true, does a handshake, or a connect and a voltage read, and then posts tip 2001.
 * startTest then sends the test commands, waits on pendingCount, and turns the reply into a
 * ReportEntity on reportLiveData or an error code on tipLiveData. Replies arrive through EventBus
 * in receiveMsg, which parses each frame, fills crankingVol, crankingBean or the pro-protocol
 * result, and clears pendingCount on success. The send helper sets pendingCount to 1, and the
 * polling loops in both test methods rely on receiveMsg clearing it.
 */
package com.dorritro.module.battery.activity.cranking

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
import com.dorritro.btmobile.lib.bluetooth.classic.bean.CrankingBean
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
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList

class CrankingViewModel : BaseViewModel() {
    /**
     * Voltage parsed from an "FE 03" reply during startFirstTest and published to
     * crankingVolLiveData after the voltage command.
     */
    var crankingVol = 0f
    var bleTestJob: Job? = null
    /**
     * Set from each pro-protocol handle 10 reply; startTest reads it after the result read to
     * decide whether to post tip 4002.
     */
    var crankingTestPassed = false
    /**
     * Reset to 0 at the start of each startTest run and incremented by every sendCmdAndWait; it
     * only appears in the receive log.
     */
    var sendCount = 0
    val batteryRepository = BatteryRepository()

    val reportRepository = ReportRepository()

    val reportLiveData = MutableLiveData<ReportEntity>()

    /**
     * Carries step and error codes to the UI: 2001 next step, 1002/4004/4005 from failed replies,
     * 4001 no reply, 4002 failed result, 5001 timeout.
     */
    val tipLiveData = MutableLiveData<BatteryTestTip>()
    val crankingVolLiveData = MutableLiveData<Float>()

    /**
     * status is inverted before it is passed on, so status false makes isCar true and forces
     * cranking_test_status to 4.
     */
    fun postCurrentResult(status : Boolean){
        postCrankingResult(crankingBean,!status)
    }
    /**
     * Builds the report from the core-protocol crankingBean: voltage, time (minRpm) and the status
     * byte (maxRpm) become cranking_vol, cranking_time and cranking_min_vol.
     */
    fun postCrankingResult(crankingBean: CrankingBean,isCar:Boolean){
        val reportEntity = ReportEntity()
        reportEntity.cranking_vol = crankingBean.voltage
        val crankingTime = crankingBean.minRpm
        // The time has a floor of 810, so a parsed 500 is stored as 810 while 1200 stays 1200.
        reportEntity.cranking_time = if(crankingTime<810) 810 else crankingTime
        val maxRpm = crankingBean.maxRpm
        // maxRpm holds the reply's status byte; 1 gives 13f and any other value gives 8f.
        reportEntity.cranking_min_vol = if (maxRpm == 1) 13f else 8f
        val voltage = reportEntity.cranking_vol
        var status = 1
        // Two bands split at 18 V. Below 18 V: 9.0 keeps status 1, 10.0 gives 2 and 11.0 gives 3.
        // From 18 V up: 20.0 gives 2 and 22.0 gives 3.
        if(voltage<18f){
            if(!(voltage<9.6f)){
                status = if(voltage>=9.6f && voltage<10.7f) 2 else 3
            }
        }else{
            if(!(voltage<19.2f)){
                status = if(voltage>=19.2f && voltage<21f) 2 else 3
            }
        }
        reportEntity.cranking_test_status = if(isCar) 4 else status
        reportEntity.device_type = 3
        reportLiveData.value = reportEntity
    }
    /**
     * 是否接收蓝牙数据
     */
    var receiveEnabled = true

    // 创建 ViewModel 时，注册事件总线
    init {
        // Registration here and unregistration in onCleared tie the @Subscribe handlers to this
        // ViewModel's lifetime; without onCleared the bus would keep a reference after the screen
        // closes.
        EventBus.getDefault().register(this)
    }

    // 在 ViewModel 销毁时，注销事件总线
    override fun onCleared() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Updated only by getCanSendCmd from EventBus; both startFirstTest loops poll it before
     * sending anything.
     */
    var canSendCmd = false

    /**
     * Holds voltages from pro-protocol handle 4 replies; it is cleared at the start of each
     * startTest run.
     */
    private var voltageList = ArrayList<Float>()
    /**
     * Filled in place by "DE 03" replies and read afterwards by startTest and postCurrentResult.
     */
    private val crankingBean = CrankingBean()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getCanSendCmd(event: CBGetCanSendCmdStatus) {
        canSendCmd = event.canSendCmdStatus
    }

    /**
     * 接收蓝牙消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveMsg(event: ClassBluetoothMsgEvent) {
        // While receiveEnabled is false, every incoming frame is dropped before any parsing or
        // pendingCount change.
        if (!receiveEnabled) {
            return
        }
        val msgBytes = event.msgBytes
        Log.w("123", "收到蓝牙消息:" + msgBytes.toHexString() + ", sendCount:$sendCount")

        // Type 3 uses the core protocol, with a two-byte command at bytes 6–7 matched as hex text.
        // Every other type reads a one-byte handle at byte 6.
        if (BaseApplication.getInstance().bluetoothType == 3) {
            val command = byteArrayOf(msgBytes[6], msgBytes[7]).toHexString()
            var isSuccess = false

            when (command) {
                "FE 02" -> {
                    isSuccess = BTMobileCoreCheckCmd.checkSlaveConnection(msgBytes)
                }

                "FE 03" -> {
                    crankingVol = BTMobileCoreCheckCmd.parseVoltage(msgBytes)
                    isSuccess = true
                }

                "DF 01" -> {
                    isSuccess = BTMobileCoreCheckCmd.isResetOk(msgBytes)
                }

                "DE 03" -> {
                    crankingBean.apply {
                        // The checksum, the 16-byte length and the command bytes must all match;
                        // otherwise the frame fails and goes to the error path below.
                        if(BTMobileCoreCheckCmd.verifyChecksum(msgBytes)&&msgBytes.size==16&&msgBytes[6] == 0xDE.toByte()&&msgBytes[7] == 0x03.toByte()){
                            // 大端字节转整数
                            val voltageBytes = msgBytes.copyOfRange(9, 11)
                            // Big-endian read of bytes 9–10: for example 0x04 0x1A gives 1050,
                            // stored as 10.50 V.
                            var voltageRaw = 0
                            for (index in voltageBytes.indices) {
                                voltageRaw += (voltageBytes[index].toInt() and 0xff) shl ((voltageBytes.size - index - 1) * 8)
                            }
                            voltage = voltageRaw/100f
                            // Bytes 11–14 form a big-endian unsigned 32-bit time that goes into
                            // minRpm.
                            val timeBytes = msgBytes.copyOfRange(11, 15)
                            var timeRaw = 0
                            for (index in timeBytes.indices) {
                                timeRaw += (timeBytes[index].toInt() and 0xff) shl ((timeBytes.size - index - 1) * 8)
                            }
                            minRpm = timeRaw
                            // The status byte is stored even when it is nonzero, so crankingBean
                            // keeps this frame's values whether or not the reply counts as a
                            // success.
                            maxRpm = msgBytes[8].toInt()
                            if(msgBytes[8].toInt()==0){
                                Log.i("cmd","${voltage}, startTime:${minRpm}")
                                isSuccess = true
                            }else{
                                Log.w("cmd","${msgBytes[8].toInt()}${voltage}, time:${minRpm}")
                                isSuccess = false
                            }
                        }else{
                            Log.w("cmd","${msgBytes[8].toInt()}")
                            isSuccess = false
                        }
                    }
                }

                else -> {
                    isSuccess = false
                }
            }
            // Any failed core frame, including an unknown command, reports an error tip and calls
            // cancelJob. A success clears pendingCount, which the waits in startTest and
            // startFirstTest observe.
            if (!isSuccess) {
                val tmpCmd = byteArrayOf(msgBytes[6], msgBytes[7]).toHexString()
                val errorMsg = CoreErrorStatus().getErrorMessageFromResponse(msgBytes)
                XLog.d("$tmpCmd], errorStatus:${msgBytes[8].toInt()}"+", $errorMsg, "+msgBytes.toHexString())

                var errorCode = 0
                // The checks run in order: a failed "FE 02" gives 1002 whatever byte 8 holds;
                // otherwise byte 8 equal to 10 gives 4004, and anything else gives 4005.
                when {
                    tmpCmd == "FE 02" -> {
                        errorCode = 1002
                    }
                    msgBytes[8]== 10.toByte() -> {
                        errorCode = 4004
                    }
                    else -> {
                        errorCode = 4005
                    }
                }
                tipLiveData.value = BatteryTestTip(errorCode, errorMsg)

                cancelJob()
            } else {
                pendingCount = 0
            }
        } else {
            // The pro protocol switches on the signed byte at index 6. A handle with no branch
            // leaves isSuccess false and only logs.
            val handle = msgBytes[6]
            Log.w("123","${handle}")
            var isSuccess = false
             when (handle.toInt()) {
                1 -> {
                    isSuccess = BTMobileProCheckCmd.isClipConnectionGood(msgBytes)
                }

                2 -> {
                    isSuccess = BTMobileProCheckCmd.isMachineConnectionOk(msgBytes)
                }

                3 -> {
                    isSuccess = BTMobileProCheckCmd.isCmdReplyOk(msgBytes)
                }

                4 -> {
                    val voltage = BTMobileProCheckCmd.parseVoltage(msgBytes)
                    Log.w("123","${voltage}")
                    voltageList.add(voltage)
                    isSuccess = true
                }
                5 -> {
                    isSuccess = BTMobileProCheckCmd.isStatusReplyCmd(msgBytes)
                }

                9 -> {
                    isSuccess = BTMobileProCheckCmd.isStartTestCmd(msgBytes)
                }

                10 -> {
                    var isSuc = false
                    var voltage = 0f
                    var status = 0
                    var statusCranking = 0
                    // pendingCount is cleared before validation, so even an invalid result frame
                    // ends the wait in startTest.
                    pendingCount = 0

                    // The result is only accepted if the frame is valid, 18 bytes long, and has
                    // the fixed header bytes checked next; any mismatch leaves isSuc false.
                    if(BTMobileProCheckCmd.isValidFrame(msgBytes)&&msgBytes.size==18){
                        val ms = msgBytes
                        if (ms[2].toInt() == 0x00 && ms[3].toInt() == 0x10 && ms[4] == 0xFF.toByte() && ms[5] == 0xEF.toByte() && ms[6].toInt() == 0x0A) {
                            val result = ms[7]
                            status = ms[8].toInt()
                            val do2 = ms[9]
                            val do3 = ms[10]
                            val do4 = ms[11]
                            val do5 = ms[12]
                            val do6 = ms[13]
                            val do7 = ms[14]
                            val do8 = ms[15]
                            val do9 = ms[16]
                            if (result.toInt() == 0x00) {
                                // The voltage is built from decimal digits: do2=1, do3=0, do4=5,
                                // do5=3 gives 10 + 0.5 + 0.03 = 10.53 V.
                                val integerPart = do2*10 + do3
                                val voltageValue = do5 * 0.01 + (do4 * 0.1 + integerPart)
                                // Four digits form the time: 1, 2, 0, 0 gives 1200, which is above
                                // the 810 floor.
                                statusCranking = do6*1000 + do7*100 + do8*10 + do9
                                voltage = voltageValue.toFloat()
                                Log.i("cmd","起动系统测试结果读取成功,启动电压: ${voltageValue}${statusCranking}${status}")
                                XLog.d("起动系统测试结果读取成功,启动电压: ${voltageValue}${statusCranking}${status}" )
                                isSuc = true
                            }else{
                                Log.i("cmd","")
                            }
                        }
                    }
                    isSuccess = isSuc
                    if(!isSuc){
                        voltage = 0f
                        statusCranking = 0
                        status = 0
                    }
                    crankingTestPassed = isSuccess
                    if(isSuccess){
                        val reportEntity = ReportEntity()
                        reportEntity.cranking_vol = voltage
                        reportEntity.cranking_time = if(statusCranking<810) 810 else statusCranking
                        reportEntity.cranking_min_vol = if (status == 1) 13f else 8f
                        // The checks run in order, so 10.7 matches the first branch. 10.53 gives
                        // 2, 10.0 gives 3 and 9.0 gives 4.
                        reportEntity.cranking_test_status = if (reportEntity.cranking_vol >= 10.7f) 1
                        else if (reportEntity.cranking_vol in 10.2f..10.7f) 2
                        else if (reportEntity.cranking_vol in 9.6f..10.2f) 3
                        else 4
                        reportLiveData.value = reportEntity
                    }
                    // Returns early, so the shared success check below does not run for this
                    // handle.
                    return
                }
            }

            // A failed pro frame only logs: unlike the core path, it neither cancels the job nor
            // posts a tip.
            if (!isSuccess) {
                Log.w("123", "")
            } else {
                pendingCount = 0
            }
        }
    }

    /**
     * 启动测试
     */
    fun startTest() {
        when (BaseApplication.getInstance().bluetoothType) {
            1 -> {
                // Type 1 only starts a coroutine that logs; no command is sent.
                bleTestJob = viewModelScope.launch {
                    XLog.d("电池测试开始")
                }
            }

            2 -> {
                Log.w("123", "经典蓝牙开始启动测试")
                sendCount = 0
                voltageList.clear()
                launchedJob = viewModelScope.launch(Dispatchers.IO) {
                    // The whole exchange runs inside a 60 s limit; if it is exceeded, waitJob is
                    // null and tip 5001 is posted.
                    val waitJob = withTimeoutOrNull(60000) {
                        // 一次性测试，启动测试命令，然后随即读取测试结果命令
                        val sendCmd = BTMobileProCmd.buildFrame(byteArrayOf(0x00, 0x06, 0xFF.toByte(), 0xF9.toByte(), 0x09))
                        val buildFrame = BTMobileProCmd.buildFrame(byteArrayOf(0x00, 0x06, 0xFF.toByte(), 0xF9.toByte(), 0x0A))
                        // Sends the start-test frame, then allows 7 s before the result frame is
                        // sent.
                        sendCmdAndWait(sendCmd)
                        delay(7000)

                        sendCmdAndWait(buildFrame)
                        delay(1000)

                        // pendingCount still at 1 one second after the result read means no
                        // successful reply cleared it. In that case one retry follows after 4 s,
                        // and a second silence gives tip 4001.
                        var countNum = pendingCount
                        if (countNum != 1) {
                            if(crankingTestPassed){
                                Log.w("123", "")
                                XLog.d("")
                            }else {
                                tipLiveData.postValue(BatteryTestTip(4002, "测试结果不通过"))
                            }
                        }else {
                            Log.w("123", "还未收到消息")
                            XLog.d("还未收到消息")
                            // 稍后重新读取一次
                            delay(4000)
                            sendCmdAndWait(buildFrame)
                            delay(1000)
                            countNum = pendingCount
                            if (countNum == 1) {
                                Log.w("123", "还未收到消息,测试结束")
                                XLog.d("还未收到消息,测试终止")
                                tipLiveData.postValue(BatteryTestTip(4001, "还未收到消息,测试终止"))
                            } else if (!crankingTestPassed) {
                                tipLiveData.postValue(BatteryTestTip(4002, "测试结果不通过"))
                            }
                        }
                    }

                    if (null == waitJob) {
                        XLog.d("")
                        tipLiveData.postValue(BatteryTestTip(5001, "蓝牙异常:断开夹子"))
                    }
                }

            }

            else -> {
                XLog.i("开始启动测试-第二步")
                sendCount = 0
                voltageList.clear()
                launchedJob = viewModelScope.launch {
                    // Core type: sends "DE 03" with an empty payload, then waits up to 15 s for
                    // awaitNoPending to return.
                    val sendBuffer =
                        BTMobileCoreCmd.buildFrame(byteArrayOf(0xDE.toByte(), 0x03.toByte()), byteArrayOf())

                    sendCmdAndWait(sendBuffer)
                    val job = withTimeoutOrNull(15000) {
                        awaitNoPending()
                    }
                    // On timeout only tip 4001 is posted and no report is produced.
                    if (job == null) {
                        tipLiveData.value = (
                               BatteryTestTip(4001, "还未收到消息,测试终止") )
                        XLog.d("启动测试超时")
                        return@launch
                    }
                    XLog.i("启动测试完成结束")
                    // Passes isCar as false, so cranking_test_status comes from the voltage bands
                    // in postCrankingResult.
                    postCrankingResult(crankingBean,false)
                }
            }
        }
    }

    /**
     * 启动测试准备
     */
    fun startFirstTest() {
        when (BaseApplication.getInstance().bluetoothType) {
            1 -> {
                bleTestJob = viewModelScope.launch {
                    XLog.d("电池测试开始")
                }
            }

            2 -> {

                Log.w("123", "经典蓝牙开始测试准备")
                launchedJob = viewModelScope.launch(Dispatchers.IO) {
                    // Asks for the send status every 300 ms until getCanSendCmd sets canSendCmd to
                    // true; this loop has no time limit of its own.
                    while (!canSendCmd) {
                        EventBus.getDefault().post(CBQueryCanSendCmdStatus(1))
                        delay(300)
                    }
                    // Only the handshake and its wait are limited to 5 s; the canSendCmd loop
                    // above runs before this limit starts.
                    val countJob = withTimeoutOrNull(5000) {
                        val sendCmd = BTMobileProCmd.buildHandshakeCmd()
                        // 握手指令
                        sendCmdAndWait(sendCmd)
                        awaitNoPending()
                        tipLiveData.postValue(BatteryTestTip(2001, "开始下一步测试"))
                    }
                    if (null == countJob) {
                        XLog.d("")
                        tipLiveData.postValue(BatteryTestTip(5001, "蓝牙异常:断开夹子"))
                    }
                }
            }

            else -> {

                XLog.i("开始启动测试准备-第一步")

                launchedJob = viewModelScope.launch {
                    while (!canSendCmd) {
                        EventBus.getDefault().post(CBQueryCanSendCmdStatus(1))
                        delay(300)
                    }

                    /*先连接从机*/
                    val bs1 = BTMobileCoreCmd.buildConnectCommand()
                    // Connects first and then reads the voltage, each followed by awaitNoPending,
                    // so crankingVol holds the "FE 03" value when it is published.
                    sendCmdAndWait(bs1)
                    awaitNoPending()
                    /*再读取电压*/
                    val bs2 = BTMobileCoreCmd.buildVoltageCommand()
                    sendCmdAndWait(bs2)
                    awaitNoPending()

                    crankingVolLiveData.value = crankingVol

                    delay(10)
                    tipLiveData.postValue(BatteryTestTip(2001, "开始下一步测试"))

                }
            }
        }
    }

    /**
     * Sets pendingCount to 1 before posting, so a reply that arrives quickly still clears the
     * right flag. The 50 ms delay gives the send a head start before the caller checks anything.
     */
    private suspend fun sendCmdAndWait(cmd: ByteArray) {
        sendCount += 1
        pendingCount = 1
        EventBus.getDefault().post(CBSendMsgEvent(cmd))
        delay(50)
    }

}
