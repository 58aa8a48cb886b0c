/*
 * Runs a bound Android service that scans for, connects to and talks with a Bluetooth LE device,
 * and turns the device's characteristic payloads into fields of the shared Cmd instance. A
 * connection starts in connect(address), which opens a GATT link. The gattCallback then records
 * every discovered characteristic, marks the link ready and posts BluetoothConnectEvent codes 601
 * on success and 602 on loss. Writes look up the stored characteristic by UUID string, and reads
 * and notifications go through decodeCharacteristic, which picks a layout by payload length.
 * Scanning, renaming and reset are driven by EventBus events and timed coroutines on
 * lifecycleScope, and a lost link may start a bounded reconnect loop.
 */
package com.dorritro.btmobile.lib.bluetooth.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SPUtils
import com.elvishew.xlog.XLog
import app.bluetooth.le.BleScanCallback
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.event.ble.BleSearchEvent
import com.dorritro.btmobile.lib.bean.event.ble.BleUpdateNameEvent
import com.dorritro.btmobile.lib.bean.event.ble.BluetoothNameResultEvent
import com.dorritro.btmobile.lib.bean.event.ble.BluetoothSearchResultEvent
import com.dorritro.btmobile.lib.bluetooth.ABluetoothService
import com.dorritro.btmobile.lib.bluetooth.event.BluetoothConnectEvent
import com.dorritro.btmobile.lib.utils.ByteUtils.toHexString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.math.BigInteger
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Every Bluetooth call in the class runs without a runtime permission check here, so callers must
 * obtain scan and connect permissions before sending events or binding.
 */
@SuppressLint("MissingPermission")
class BluetoothLeService : ABluetoothService() {

    companion object {
        val TAG: String = BluetoothLeService::class.java.simpleName

        /** 自动重连 */
        private fun reConnect(ble: BluetoothLeService) {
            // Runs after a one second pause on the service's lifecycle scope, so it stops if the
            // service is destroyed first.
            ble.lifecycleScope.launch {
                delay(1000)
                val autoConnect = SPUtils.getInstance().getBoolean("auto_connect", false)
                val fullAutoConnect = BaseApplication.instance.autoConnect
                // All four conditions must hold: the persisted flag, the application-wide flag, a
                // link that is not in the ready state 2, and attempts still left. reconnectCount
                // starts at 10 and is set back to 10 on each STATE_CONNECTED, so at most ten tries
                // are made between successful connections.
                if (autoConnect
                    && fullAutoConnect
                    && ble.connectState != 2
                    && ble.reconnectCount > 0) {
                    // Reconnects to the address persisted under device_address; an empty value,
                    // which the rename flow writes, skips the attempt.
                    val deviceAddress = SPUtils.getInstance().getString("device_address", "")
                    if (!TextUtils.isEmpty(deviceAddress)) {
                        try {
                            ble.connect(deviceAddress)
                            // The counter only drops when connect does not throw, for example when
                            // getRemoteDevice rejects a malformed address.
                            ble.reconnectCount--
                        } catch (e: Exception) {
                            XLog.e("自动重连 异常:${e.message}")
                        }
                    }
                }
            }
        }

        /**
         * Chooses a decoding by payload length alone (20, 2, 6, 12 or 8 bytes), and only the
         * 8-byte case also looks at which characteristic sent it; a null or empty value is
         * ignored.
         */
        private fun decodeCharacteristic(ble: BluetoothLeService,characteristic: BluetoothGattCharacteristic) {
            // Characters 4 to 8 of the UUID string give the short id, for example
            // "0000ff01-0000-..." yields "ff01"; here it is only used in the log of the fallback
            // case.
            val header = characteristic.uuid.toString().substring(4, 8)
            val value = characteristic.value
            if (value == null || value.isEmpty()) {
                return
            }
            when (value.size) {
                20 ->{ // 解析采样值
                    val cmd = Cmd.getInstance()
                    // The full 20-byte array goes to bytesToInt, and the result becomes
                    // adc1.sample.
                    Cmd.bytesToInt(value).apply {
                        Log.e("decodeByte20", "qdV=$this")
                        cmd.adc1.sample = this
                    }
                }
                2 -> { // CH1的ADC
                    val cmd = Cmd.getInstance()
                    cmd.adc1.sample = Cmd.bytesToInt(value)
                    Log.w("123", "ByteToInt:"+cmd.adc1.sample)
                    // Logs a little-endian reading next to the bytesToInt result for comparison:
                    // bytes 0x34, 0x12 give (0x12 shl 8) or 0x34 = 0x1234 = 4660.
                    Log.w("123", "byteArrayToInt:"+(((value[1].toInt() and 0xff) shl 8) or (value[0].toInt() and 0xff)))
                    Log.v("cmd", "ADC A=${cmd.adc1.sample}")
                    Log.v("cmd", "decode byte2 ok!")
                }
                6 -> { // 放电时间 和 标准电压
                    val cmd = Cmd.getInstance()
                    // Splits the 6 bytes into three 2-byte pairs (0-1, 2-3, 4-5), each converted
                    // by bytesToInt, which fill delay0, delay1 and standardVol in that order.
                    val array = IntArray(3).apply {
                        for (i in 0 until this.size) {
                            this[i] = Cmd.bytesToInt(byteArrayOf(value[2 * i], value[2 * i + 1]))
                        }
                    }
                    Log.v("cmd", "==============================")
                    cmd.config.delay0 = array[0]
                    Log.v("cmd", "Delay0=${cmd.config.delay0}ms")
                    cmd.config.delay1 = array[1]
                    Log.v("cmd", "Delay1=${cmd.config.delay1}ms")
                    cmd.config.standardVol = array[2]
                    Log.v("cmd", "Standard Vol=${cmd.config.standardVol}mv")
                    Log.v("cmd", "decode byte6 ok!")
                    Log.v("cmd", "==============================")
                }
                12 -> {
                    val cmd = Cmd.getInstance()
                    Log.v("cmd", "==============================")
                    // Six 2-byte pairs in payload order: the first three go to adc2 as channel,
                    // gain and offset, and the last three go to adc3 the same way.
                    val adcArray = IntArray(6).apply {
                        for (i in 0 until this.size) {
                            this[i] = Cmd.bytesToInt(byteArrayOf(value[2 * i], value[2 * i + 1]))
                            Log.v("cmd", "NO:".plus(i).plus(":ADC").plus(this[i]))
                        }
                    }
                    try {
                        cmd.adc2.channel = adcArray[0]
                        cmd.adc2.gain = adcArray[1]
                        cmd.adc2.offset = adcArray[2]
                        cmd.adc3.channel = adcArray[3]
                        cmd.adc3.gain = adcArray[4]
                        cmd.adc3.offset = adcArray[5]
                        Log.i("ahh","adc_b.one:" + cmd.adc2.channel)
                        Log.i("ahh","adc_b.two:" + cmd.adc2.gain)
                        Log.i("ahh","adc_b.three:" + cmd.adc2.offset)
                        Log.i("ahh","adc_c.one:" + cmd.adc3.channel)
                        Log.i("ahh","adc_c.two:" + cmd.adc3.gain)
                        Log.i("ahh","adc_c.three:" + cmd.adc3.offset)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    Log.v("cmd", "decode byte12 ok!")
                    Log.v("cmd", "==============================")
                }
                8 -> {
                    val cmd = Cmd.getInstance()
                    Log.v("cmd", "=========decode byte8 ============")
                    val bytes = ByteArray(8)
                    // Reverses the payload so the last byte comes first, because BigInteger reads
                    // big-endian two's complement. Bytes 01 00 00 00 00 00 00 00 become 1, and a
                    // last byte of 0x80 or more makes the value negative.
                    for (i in bytes.indices) {
                        bytes[i] = value[value.size - i - 1]
                    }
                    val Value = BigInteger(bytes)
                    Log.v("cmd", " Value=$Value")
                    // The 8-byte value is logged for every source, but only the ff01
                    // characteristic writes anything into Cmd.
                    when (characteristic.uuid.toString()) {
                        // these characteristics are not decoded further here
                        "0000ff07-0000-1000-8000-00805f9b34fb" -> {
                        }
                        "0000ff01-0000-1000-8000-00805f9b34fb" -> { // 新协议
                            Log.v("cmd", "该数据为新版8字节矫正信息，重新解析")
                            Log.v("cmd", "==========Decode Rate==============")
                            val virtualIntArray = ByteArray(8).apply { ->
                                for (i in this.indices) {
                                    this[i] = value[value.size - i - 1]
                                }
                            }
                            // After the reversal, indices 0-3 hold the original bytes 7 down to 4,
                            // so the sample rate comes from the upper half of the payload and the
                            // timestamp (vrateArray, indices 4-7) from the original bytes 3 down
                            // to 0.
                            val srateArray = ByteArray(8 / 2).apply {
                                for (i in this.indices) {
                                    this[i] = virtualIntArray[i]
                                }
                            }
                            val vrateArray = ByteArray(8 / 2).apply {
                                for (i in this.indices) {
                                    this[i] = virtualIntArray[i + 4]
                                }
                            }
                            // Each 4-byte half is read as a signed value, so a half whose leading
                            // byte is 0x80 or more gives a negative rate. Going through a string
                            // to Long keeps the same number.
                            val intVrate = BigInteger(vrateArray)
                            val intSrate = BigInteger(srateArray)
                            val vrate = ("" + intVrate).toLong()
                            val srate = ("" + intSrate).toLong()
                            cmd.rate.sampleRate = srate
                            cmd.rate.timestamp = vrate
                            Log.v("cmd", "srate = ${cmd.rate.sampleRate} vrate = ${cmd.rate.timestamp}")
                            Log.v("cmd", "==============================")
                        }
                        "0000ff08-0000-1000-8000-00805f9b34fb" -> {
                        }
                        "0000ff09-0000-1000-8000-00805f9b34fb" -> {
                        }
                        "0000ff05-0000-1000-8000-00805f9b34fb" -> {
                        }
                        "0000ff06-0000-1000-8000-00805f9b34fb" -> {
                        }
                        else -> {}
                    }
                    Log.v("cmd", "==============================")
                }
                else -> {
                    Log.i(TAG, "read else value tag:$header, size:".plus(value.size))
                    // Logs bytesToInt of the payload times the factor, with the fractional part
                    // dropped by toInt.
                    Log.v("cmd", "vol=" + (Cmd.bytesToInt(value) * 3.2439236).toInt())
                }
            }
        }
    }

    /**
     * Holds the coroutine that ends a scan after ten seconds, so that a manual stop can cancel it.
     */
    private var scanJob: Job? = null
    /**
     * Holds the twelve-second job started by release; onServicesDiscovered cancels it when the
     * device comes back in time.
     */
    private var resetJob: Job? = null

    private var bluetoothManager: BluetoothManager? = null

    private var bluetoothAdapter: BluetoothAdapter? = null

    /**
     * Written from GATT binder-thread callbacks and from coroutines on the main thread, so reads
     * on either side see the latest value.
     */
    @Volatile private var bluetoothGatt: BluetoothGatt? = null

    /**
     * Values set in this class: 0 for no link, 1 after connectGatt is issued, 2 once services are
     * discovered, and 3 after a reset command. isConnected is true only at 2.
     */
    @Volatile private var connectState = 0

    val namePrefix = "LBT"

    private val binder = LocalBinder()

    val scanResults = HashMap<String, Any>()

    private val SERIAL_NUM = UUID.fromString(SampleGattAttributes.SERIAL_NUM)

    /**
     * Filled in onServicesDiscovered and cleared in disconnect. As a copy-on-write list, a write
     * lookup iterates over a snapshot while a callback may be appending.
     */
    val characteristics: MutableList<BluetoothGattCharacteristic> = CopyOnWriteArrayList()

    /**
     * Remaining automatic reconnect attempts, used by reConnect.
     */
    private var reconnectCount = 10

    /**
     * Runs on Bluetooth binder threads rather than the main thread; it drives connectState and the
     * shared connection flags, and it sends payloads to the decoders.
     */
    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            Log.w(TAG, "======= status:$status, newState:$newState")
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.i(TAG, "连接成功:======= status:$status, newState:$newState")
                // Service discovery must finish before any write can find its characteristic,
                // because writes only search the list that onServicesDiscovered fills.
                Log.i(TAG, "服务发现:" + gatt.discoverServices())
                SPUtils.getInstance().put("auto_connect", true)
                SPUtils.getInstance().put("has_battery_rest", false)
                reconnectCount = 10
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // disconnect
                connectState = 0
                // The callback's own gatt is closed and then disconnect() closes and clears the
                // stored one. connectState is already 0, so the reconnect check that follows can
                // pass.
                gatt.close()
                disconnect()
                Log.e(TAG, "连接断开:======= status:$status, newState:$newState")
                EventBus.getDefault().post(BluetoothConnectEvent(602, gatt.device))
                Log.i(TAG, "自动重连")
                reConnect(this@BluetoothLeService)
            } else if (status == 133) {
                disconnect()
                Log.i(TAG, "133自动重连")
                reConnect(this@BluetoothLeService)
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                for (service in gatt.services) {
                    characteristics.addAll(service.characteristics)
                }
                // Stops the pending forced recovery from release, so connectionState is not set to
                // -1 after the device has reconnected.
                resetJob?.takeIf { it.isActive }?.cancel()
                connectState = 2
                XLog.d("连接蓝牙设备: ${gatt.device.name}")
                BaseApplication.instance.connectDevice = gatt.device
                connectionState = 1
                EventBus.getDefault().post(BluetoothConnectEvent(601, gatt.device))

                XLog.i("connect success address: ${gatt.device.address}, type: ble bluetooth")
                Log.i(TAG, "Connected to GATT server.")
            } else {
                Log.w(TAG, "onServicesDiscovered received: $status")
            }
        }

        override fun onCharacteristicRead(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                decodeCharacteristic(this@BluetoothLeService,characteristic)
                Log.w(TAG, "onCharacteristicRead: ${characteristic.value.toHexString(" ")}")
                // On a successful read, the same characteristic is handled both by the size-based
                // decoder and by Cmd.decodebyBLE.
                Cmd.getInstance().decodebyBLE(characteristic)
            }
        }
        override fun onCharacteristicWrite(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            Log.i(TAG, "onCharacteristicWrite: ${characteristic.value.toHexString(" ")}")
            // Hands over the characteristic whatever the write status, so decodebyBLE sees the
            // value that was just written.
            Cmd.getInstance().decodebyBLE(characteristic)
        }

        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic
        ) {
            // Notifications go only through the size-based decoder, not through Cmd.decodebyBLE.
            decodeCharacteristic(this@BluetoothLeService,characteristic)
            characteristic.value?.let {
                Log.i(TAG, "onCharacteristicChanged: ${it.toHexString(" ")}")
            }
        }

        override fun onDescriptorWrite(
            gatt: BluetoothGatt,
            descriptor: BluetoothGattDescriptor,
            status: Int
        ) {
        }

    }

    /**
     * 扫描到设备的回调
     */
    private val leScanCallback = BleScanCallback(this)

    /**
     * 断开连接
     */
    override fun disconnect(){
        // Does nothing when no link exists. Clearing characteristics stops the next service
        // discovery from appending a second copy of each entry.
        bluetoothGatt ?: return
        if(characteristics.isNotEmpty()) {
            characteristics.clear()
        }
        bluetoothGatt!!.disconnect()
        bluetoothGatt!!.close()
        bluetoothGatt = null
        connectState = 0
    }

    override fun connect() {
        // With an adapter present it only calls disconnect on the current link without closing it;
        // the STATE_DISCONNECTED callback then closes it and may start reConnect.
        bluetoothAdapter?.let { adapter ->
                bluetoothGatt?.let {
                    it.disconnect()
            }
        } ?: run {
            Log.w(TAG, "BluetoothAdapter not initialized")
            return
        }
    }

    override fun isConnected(): Boolean {
        return connectState == 2
    }

    /**
     * 设备复位
     */
    override fun release() {
        // Waits 300 ms, then sets connectionState to 0 before the write. A failed write then only
        // logs "reset in progress" and does not call connect().
        lifecycleScope.launch {
            delay(300)
            connectionState = 0
            BaseApplication.instance.bluetoothLeService!!.writeCharacteristicByUuid("0000ff00-0000-1000-8000-00805f9b34fb", byteArrayOf(2))
            // State 3 makes isConnected return false while the device restarts, and reConnect
            // still accepts the state because it only excludes 2.
            connectState = 3
            Log.w(TAG, "发送复位指令")
            EventBus.getDefault().post(BluetoothConnectEvent(602, null))
            /**
             * 复位后，无法自动连接，12必须强制恢复
             */
            resetJob = lifecycleScope.launch {
                delay(12000)
                connectionState = -1
                XLog.d("设备复位后，无法自动连接成功，已被强制恢复")
            }
        }
    }

    /**
     * The lock covers only initialize and the launch; the coroutine body runs later, outside it.
     */
    @Synchronized
    fun connect(address: String) {
        if (initialize()) {
            lifecycleScope.launch {
                // Closes any earlier link and waits 300 ms before opening a new one, so only one
                // GATT client stays open on this service.
                bluetoothGatt?.close()
                delay(300)
                val device = bluetoothAdapter!!.getRemoteDevice(address)
                        ?: run {
                            Log.w(TAG, "Device not found.  Unable to connect.")
                            return@launch
                        }
                // We want to directly connect to the device, so we are setting the autoConnect
                // parameter to false.
                bluetoothGatt = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    // On API 23 and later the link is forced onto the LE transport; older versions
                    // use the default overload.
                    device.connectGatt(this@BluetoothLeService, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
                } else {
                    device.connectGatt(this@BluetoothLeService, false, gattCallback)
                }

                Log.w(TAG, "connectGatt:${bluetoothGatt}")
                connectState = 1
            }
        } else {
            Log.e(TAG, "BluetoothAdapter initialized error")
        }
    }

    /**
     * Creates the manager once but fetches the adapter again on every call, and returns false when
     * either is missing.
     */
    private fun initialize(): Boolean {
        if (bluetoothManager == null) {
            bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            if (bluetoothManager == null)    //Bluetooth unavailable
            {
                Log.e(TAG, "Unable to initialize BluetoothManager.")
                return false
            }
        }
        bluetoothAdapter = bluetoothManager!!.adapter
                ?: run {
                    Log.e(TAG, "Unable to obtain a BluetoothAdapter.")
                    return false
                }
        return true
    }

    /**
     * Cancels the timeout job only while it is active, clears the results and posts search event
     * 501. It relies on initialize having already set bluetoothAdapter.
     */
    private fun stopScan() {
        scanJob?.let {
            if (it.isActive) {
                it.cancel()
                scanJob = null
            }
        }
        scanResults.clear()
        EventBus.getDefault().post(BluetoothSearchResultEvent(501, null, 0, null, null))
        bluetoothAdapter!!.stopLeScan(leScanCallback)
        Log.w(TAG, "mBluetoothAdapter!!.stopLeScan")
    }

    /**
     * 写
     */
    fun writeCharacteristicByUuid(uuid: String, value: ByteArray): Boolean {
        bluetoothAdapter?.let { adapter ->
            bluetoothGatt?.let {gatt ->
                for (characteristic in characteristics){
                    // Matching compares full lowercase UUID strings such as
                    // "0000ff00-0000-1000-8000-00805f9b34fb", so short ids or uppercase text never
                    // match.
                    if (characteristic.uuid.toString() == uuid) {
                        characteristic.value = value
                        // True only means the write was queued. Completion is reported later to
                        // onCharacteristicWrite.
                        val result = gatt.writeCharacteristic(characteristic)
                        if(!result){
                            // A refused write leads to connect(), which drops the link so the
                            // disconnect path can reconnect, except while connectionState is 0
                            // during a reset.
                            if (connectionState == 0) {
                                Log.w(TAG, "蓝牙正在复位，不用处理")
                            } else {
                                connect()
                            }
                        }
                        return result
                    }
                }
                // Returned when a link exists but none of its discovered characteristics has this
                // UUID, including before discovery finishes.
                return false
            }
        } ?: run {
            Log.w(TAG, "BluetoothAdapter not initialized")
            return false
        }
        return false
    }

    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        Log.w(TAG, "ble service onBind()")
        // A binding intent that carries an address starts a connection at once; the extra must
        // then hold a non-null string.
        if (intent.hasExtra("address")) {
            val address = intent.getStringExtra("address")
            connect(address!!)
        }
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        bluetoothAdapter?.stopLeScan(leScanCallback)
        disconnect()
        Log.e(TAG, "ble service destroy")
    }

    override fun onUnbind(intent: Intent): Boolean {
        Log.w(TAG, "onUnbind")
        // Drops the current link when the last client unbinds; the disconnect callback may still
        // schedule reConnect if auto-connect is enabled.
        this.connect()
        return super.onUnbind(intent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun searchEvent(event: BleSearchEvent) {
        // Type 1 starts an LE scan that stops itself after ten seconds, type 2 stops it at once,
        // and other types are ignored.
        if (event.type == 1) {
            Log.w(TAG, "开始搜索设备")
            if (initialize()) {
                Log.w(TAG, "mBluetoothAdapter:${bluetoothAdapter}")
                bluetoothAdapter!!.startLeScan(leScanCallback)
                scanJob = lifecycleScope.launch {
                    delay(10_000)
                    stopScan()
                }
            }
        } else if (event.type == 2) {
            stopScan()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateNameEvent(event: BleUpdateNameEvent) {
        val name = event.name
        lifecycleScope.launch {
            // The null check runs inside the coroutine, so a null name ends that coroutine with an
            // exception rather than failing the event call.
            if (name == null) {
                throw IllegalArgumentException("Argument str ( String ) is null! ")
            }
            // Keeps at most 15 characters and adds an "L" in front, so "ABCDEFGHIJKLMNOPQ" (17
            // characters) becomes "LABCDEFGHIJKLMNO". toByteArray uses UTF-8, so non-ASCII names
            // take more than one byte per character.
            val str = if (name.length > 15) "L" + name.substring(0, 15) else "L$name"
            val b: ByteArray = str.toByteArray()
            Log.w("BleService", "b = $b, str = ${String(b)}, str2 = ${ConvertUtils.bytes2HexString(b)}, length = ${str.length}")
            // The sequence is: name to ff0a, one second, byte 4 to ff00 (logged as saving), one
            // second, then byte 2 to ff00, the same value release logs as the reset command.
            BaseApplication.instance.bluetoothLeService!!.writeCharacteristicByUuid("0000ff0a-0000-1000-8000-00805f9b34fb", b)
            delay(1000)
            Log.v("cmd", "Save data!")
            BaseApplication.instance.bluetoothLeService!!.writeCharacteristicByUuid("0000ff00-0000-1000-8000-00805f9b34fb", byteArrayOf(4))
            delay(1000)
            BaseApplication.instance.bluetoothLeService!!.writeCharacteristicByUuid("0000ff00-0000-1000-8000-00805f9b34fb", byteArrayOf(2))
            delay(3000)
            // After three more seconds it drops the link, forgets the saved device and turns off
            // auto_connect so reConnect does not follow the restarted device, then posts result 1.
            launch(Dispatchers.Main) {
                val ble = BaseApplication.instance.bluetoothLeService!!
                ble.disconnect()
                BaseApplication.instance.connectDevice = null
                SPUtils.getInstance().put("auto_connect", false)
                SPUtils.getInstance().put("device_address", "", false)
                EventBus.getDefault().post(BluetoothNameResultEvent(1))
            }
        }
    }

    /**
     * Lets clients in the same process that bind to the service get this instance directly.
     */
    inner class LocalBinder : Binder() {
        fun getService(): BluetoothLeService = this@BluetoothLeService
    }

}
