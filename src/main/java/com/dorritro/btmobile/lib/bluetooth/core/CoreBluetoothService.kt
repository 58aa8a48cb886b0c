/*
 * Runs a bound Android service that drives a classic Bluetooth link through one BlueManager and
 * relays its results over EventBus. Callers reach it through the binder, through connect,
 * disconnect and release, or by posting search, connect, send and status-query events, which the
 * subscriber methods handle on the main thread. initBlueManager builds the four listeners and
 * attaches them to the manager once location permission is granted. The listeners then post search
 * results, connection codes and received frames back onto the bus. A successful connection saves
 * its address under "device_address", which the connect action and the auto-reconnect path later
 * read, and retryCount limits how many reconnects follow a loss or a failure.
 */
package com.dorritro.btmobile.lib.bluetooth.core

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.event.CBConnectEvent
import com.dorritro.btmobile.lib.bean.event.CBGetCanSendCmdStatus
import com.dorritro.btmobile.lib.bean.event.CBQueryCanSendCmdStatus
import com.dorritro.btmobile.lib.bean.event.CBSendMsgEvent
import com.dorritro.btmobile.lib.bean.event.ClassicBluetoothSearchEvent
import com.dorritro.btmobile.lib.bean.event.CoreVersionEvent
import com.dorritro.btmobile.lib.bean.event.ble.BleSearchEvent
import com.dorritro.btmobile.lib.bluetooth.ABluetoothService
import com.dorritro.btmobile.lib.bluetooth.classic.manage.BlueManager
import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.SearchResult
import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.event.ClassBluetoothMsgEvent
import com.dorritro.btmobile.lib.bluetooth.classic.manage.listener.OnConnectListener
import com.dorritro.btmobile.lib.bluetooth.classic.manage.listener.OnReceiveMessageListener
import com.dorritro.btmobile.lib.bluetooth.classic.manage.listener.OnSearchDeviceListener
import com.dorritro.btmobile.lib.bluetooth.classic.manage.listener.OnSendMessageListener
import com.dorritro.btmobile.lib.bluetooth.event.BluetoothConnectEvent
import com.dorritro.btmobile.lib.utils.ByteUtils

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CoreBluetoothService : ABluetoothService() {

    private val tag = CoreBluetoothService::class.java.simpleName
    /**
     * Created by initBlueManager and kept after disconnect() closes it. Only onDestroy sets it
     * back to null, so a disconnect does not cause initBlueManager to build a new one.
     */
    private var blueManager: BlueManager? = null
    /**
     * These four listeners are assigned only when initBlueManager creates the manager, right
     * before they are attached to it.
     */
    private lateinit var searchListener: OnSearchDeviceListener
    private lateinit var connectListener: OnConnectListener
    private lateinit var sendListener: OnSendMessageListener
    private lateinit var receiveListener: OnReceiveMessageListener

    /**
     * Cleared for 11 s after a sent frame has 0x0D at index 6. It is set back to true by that
     * delayed task or by onReceiveStart, whichever runs first, and CBQueryCanSendCmdStatus events
     * read it.
     */
    var canSendCmd = true

    /**
     * Non-null only from onConnectSuccess until disconnect(). isConnected and the 602 event in
     * disconnect depend on it.
     */
    private var connectedDevice: BluetoothDevice? = null
    /**
     * Reconnect budget: autoReconnect tries only while this is above zero and lowers it by one on
     * each try, and onConnectSuccess puts it back to 10. Example: starting from 10, ten failed
     * attempts leave 0, and any later failure no longer reconnects.
     */
    private var retryCount = 10

    /**
     * Main-looper handler for the 11 s canSendCmd restore; onDestroy removes its pending
     * callbacks.
     */
    private var mainHandler = Handler(Looper.getMainLooper())

    private var lifecycleObserver = MyServiceObserver()

    init {
        // Registered at construction, so the observer is already in place when ON_CREATE is
        // dispatched.
        lifecycle.addObserver(lifecycleObserver)
    }

    override fun onCreate() {
        super.onCreate()
        Log.w(tag, "classic service onCreate()")
        // Registration happens before the permission check, so events are received even when no
        // manager exists yet. The search, connect and send handlers call initBlueManager first,
        // which tries the creation again.
        EventBus.getDefault().register(this)
        // Without fine location permission, no manager is built here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.w(tag, "服务没有获取蓝牙:${BluetoothAdapter.getDefaultAdapter()}")
            return
        }
        initBlueManager()
    }

    override fun onBind(intent: Intent): IBinder? {
        super.onBind(intent)
        Log.w(tag, "core classic service onBind()")
        // An "address" extra starts a connection during binding, before the binder is returned to
        // the client.
        if (intent.hasExtra("address")) {
            val stringExtra = intent.getStringExtra("address")
            val defaultAdapter =
                getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            val remoteDevice = defaultAdapter.adapter.getRemoteDevice(stringExtra)
            connectDevice(remoteDevice)
        }
        return binder
    }


    private fun initBlueManager() {
        //如果手机没有蓝牙则不初始化
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            ToastUtils.showShort("设备没有蓝牙硬件")
            return
        }

        // Both conditions make repeated calls harmless: if a manager already exists or permission
        // is missing, nothing runs beyond the adapter check above.
        if (blueManager == null && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            Log.w(tag, "blueManage初始化")

            searchListener = object : OnSearchDeviceListener {
                override fun onSearchStart() {
                    Log.w(tag, "正在搜索设备")
                }

                override fun onDeviceFound(searchResult: SearchResult, rssi: Int) {
                    Log.w(tag, "搜索到一个设备")
                    val deviceName = searchResult.deviceName
                    // Only devices whose name starts with "L" and whose type is not DEVICE_TYPE_LE
                    // are forwarded, as code 500 events; other devices are only logged. Example: a
                    // dual-mode device passes, because only DEVICE_TYPE_LE is excluded.
                    if (deviceName.startsWith("L") && searchResult.device.type != BluetoothDevice.DEVICE_TYPE_LE) {
                        EventBus.getDefault()
                            .post(
                                ClassicBluetoothSearchEvent(
                                    500,
                                    searchResult,
                                    rssi, null,null
                                )
                            )
                    }
                }

                override fun onError(throwable: Exception) {
                    Log.w(tag, "搜索失败:${throwable.message}")
                }

                // The finish event uses code 501 and carries both lists supplied by the manager,
                // with no single result or rssi.
                override fun onSearchFinished(productList : List<SearchResult>,otherList: List<SearchResult>,) {
                    Log.w(tag, "搜索完成")
                    EventBus.getDefault()
                        .post(
                            ClassicBluetoothSearchEvent(
                                501,
                                null, null,productList ,otherList
                            )
                        )
                }
            }

            connectListener = object : OnConnectListener {
                override fun onConnecting() {
                    Log.w(tag, "开始连接")
                }

                override fun onConnectSuccess(msg: String) {
                    // Cancels the timer started by release(), so a connection made within its 12 s
                    // keeps connectionState from being forced to -1.
                    connectJob?.let {
                        if (it.isActive){
                            connectJob!!.cancel()
                        }
                    }

                    Log.w(tag, "连接成功: ${msg}")
                    retryCount = 10
                    //用来记录用户正常连接的蓝牙的地址
                    XLog.i("connect success address: $msg, type: classic bluetooth")
                    // msg is used as the device address. It is saved under "device_address" for
                    // connect action 1 and for autoReconnect, and it is also resolved into
                    // connectedDevice.
                    SPUtils.getInstance().put("device_address", msg)
                    val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
                    connectedDevice = defaultAdapter.getRemoteDevice(msg)
                    deviceAddress = msg
                    deviceName = connectedDevice!!.name ?: ""
                    BaseApplication.instance.connectDevice = connectedDevice
                    EventBus.getDefault().post(BluetoothConnectEvent(601, connectedDevice!!))
                    //通知蓝牙已经连接
                    Log.w(tag, "通知蓝牙连接状态")
                    // The connect command is sent first. The frame built from 0xFF, 0x01 follows
                    // 100 ms later, and onReceive parses the reply whose bytes 6 and 7 match it.
                    lifecycleScope.launch {
                        val buildConnectCmd = BTMobileCoreCmd.buildConnectCommand()
                        sendBytes(buildConnectCmd)
                        delay(100)
                        val buildGetVersionCmd = BTMobileCoreCmd.buildFrame(byteArrayOf(0xFF.toByte(), 0x01), byteArrayOf())
                        sendBytes(buildGetVersionCmd)
                    }
                }

                override fun onConnected() {
                    Log.w(tag, "正在连接")
                }

                override fun onConnectFailed() {
                    Log.w(tag, "连接失败")
                    Log.w(tag, "发送消息ClassicBluetoothConnectEvent:603")
                    // Reports the failure with code 603 after 100 ms, then calls autoReconnect 1 s
                    // later, which uses up one unit of retryCount.
                    lifecycleScope.launch {
                        delay(100)
                        EventBus.getDefault().post(BluetoothConnectEvent(603))
                        delay(1000)
                        Log.w(tag, "尝试重连")
                        autoReconnect()
                    }
                }
            }

            sendListener = object : OnSendMessageListener {
                // Send results are ignored; only errors and lost connections are logged.
                override fun onSendResult(isSendSuccess: Int, message: String) {
                }

                override fun onError(error: Exception) {
                    Log.w(tag, "发送失败")
                    Log.w(tag, "send error info:${error.message}")
                }

                override fun onConnectionLost(error: Exception) {
                    Log.w(tag, "发送 - 连接断开")
                    Log.w(tag, "send error info:${error.message}")
                }
            }

            receiveListener = object : OnReceiveMessageListener {
                override fun onReceiveStart() {
                    // Incoming data turns sending back on before the 11 s timer set in
                    // actionBlueToothSendMsg runs out.
                    canSendCmd = true
                }

                override fun onReceive(content: ByteArray) {
                    Log.i(tag, "从蓝牙发来指令:${content.asUByteArray().joinToString(" ") { ByteUtils.toHexString(it) }}")
                    //获取版本信息
                    try {
                        // A reply counts as version data when bytes 6 to 8 are 0xFF, 0x01, 0x00.
                        // Byte 9 becomes serialNumber and the 12 bytes at 10 to 21 become
                        // deviceModel, so the frame needs at least 22 bytes. A shorter frame
                        // throws IndexOutOfBoundsException, which the catch only logs.
                        if (content[6] == 0xFF.toByte() && content[7] == 0x01.toByte() && content[8] == 0x00.toByte()) {
                            serialNumber = String(byteArrayOf(content[9]))
                            deviceModel = String(content.copyOfRange(10, 10 + 12))
                            XLog.i("versionCode: $serialNumber, versionName: $deviceModel")
                            EventBus.getDefault().post(CoreVersionEvent(200, deviceModel))
                        }
                    }catch (e : Exception){
                        Log.w("123","解析版本信息错误")
                    }
                    // Every frame, whether or not it is a version reply, is then posted raw as a
                    // ClassBluetoothMsgEvent.
                    EventBus.getDefault().post(ClassBluetoothMsgEvent(content))
                }

                override fun onConnectionLost(error: Exception) {
                    Log.w(tag, "接收 - 连接断开")
                    Log.w(tag, "receive error info:${error.message}")
                    // disconnect() closes the manager and posts 602 with the lost device, then clears
                    // connectedDevice. A second 602 without a device follows 100 ms later, and a
                    // reconnect is tried 1 s after that.
                    disconnect()
                    lifecycleScope.launch {
                        delay(100)
                        EventBus.getDefault().post(BluetoothConnectEvent(602))
                        delay(1000)
                        Log.i(tag, "尝试重连")
                        autoReconnect()
                    }
                }
            }

            // Each listener is attached only here, when the manager is first created.
            blueManager = BlueManager.getInstance(applicationContext)
            blueManager?.onSearchDeviceListener = searchListener
            blueManager?.onConnectListener = connectListener
            blueManager?.onSendMessageListener = sendListener
            blueManager?.onReceiveMessageListener = receiveListener

            blueManager?.let {
                //判断是否拥有蓝牙功能
                if (blueManager!!.bluetoothAdapter != null) {
                    //判断蓝牙模块是否开启
                    if (!blueManager!!.bluetoothAdapter.isEnabled) {
                        // On Android, enable() returns before the adapter has actually finished
                        // turning on.
                        blueManager!!.bluetoothAdapter.enable()
                    }
                } else {
                    throw NullPointerException("device has not bluetooth module!")
                }
            }


        }

    }


    private fun connectDevice(it: BluetoothDevice) {
        Log.w(tag, "连接蓝牙 device:${it.address}")
        // Makes sure the manager exists. If permission is still missing, blueManager stays null
        // and the safe call skips the connect.
        initBlueManager()
        blueManager?.connectDevice(it.address)
    }

    companion object {
        const val defaultState = 0
    }

    private fun sendBytes(cmd: ByteArray) {
        // Builds the manager first if needed. When no manager can be built, the frame is dropped
        // without any error.
        initBlueManager()
        blueManager?.apply {
            sendMessage(cmd, true)
        }
    }

    private fun autoReconnect() {
        // A reconnect runs only when the stored "auto_connect" flag and
        // BaseApplication.autoConnect are both true, a saved address exists and retryCount is
        // positive. Exceptions, such as getRemoteDevice rejecting a malformed saved address, are
        // logged and not rethrown.
        if (SPUtils.getInstance().getBoolean("auto_connect", false) && BaseApplication.instance.autoConnect) {
            val address = SPUtils.getInstance().getString("device_address", "")
            if (!TextUtils.isEmpty(address)) {
                try {
                    if (retryCount > 0) {
                        val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
                        val address = SPUtils.getInstance().getString("device_address", "")
                        val remoteDevice = defaultAdapter.getRemoteDevice(address)
                        Log.w(tag, "自动重连次数 :$retryCount address:${remoteDevice.address}")
                        connectDevice(remoteDevice)
                        retryCount--
                    }
                } catch (e: Exception) {
                    XLog.e("自动重连 异常:", e)
                }
            }
        }
    }

    override fun release(){
        // After 300 ms this sets connectionState to defaultState, sends the frame built from 0xDF,
        // 0x01 and posts code 602. It then starts connectJob, which sets connectionState to -1
        // after 12 s unless onConnectSuccess cancels it first.
        lifecycleScope.launch{
            delay(300)

            connectionState = defaultState
            val buildProductResetCmd = BTMobileCoreCmd.buildFrame(byteArrayOf(0xDF.toByte(), 0x01), byteArrayOf())
            sendBytes(buildProductResetCmd)
            Log.w(tag,"发送复位指令")
            EventBus.getDefault().post(BluetoothConnectEvent(602))

            connectJob = lifecycleScope.launch{
                delay(12000)
                connectionState = -1
                XLog.d("设备复位后，无法自动连接成功，已被强制恢复")
            }
        }
    }

   /**
    * Set only by release() and cancelled only by onConnectSuccess.
    */
   private var connectJob : Job? = null

    /** 连接上一次保存的设备 */
    override fun connect() = actionBlueToothSendMsg(CBConnectEvent(1))

    //断开所有的连接
    override fun disconnect() {
        Log.w(tag, "device:disConnect()")
        // The manager is closed but kept, so later sends and connects go through the same
        // instance. A 602 event is posted only if a device was connected.
        if (blueManager != null) {
            blueManager?.close()
        }
        if (connectedDevice != null) {
            EventBus.getDefault().post(BluetoothConnectEvent(602, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(connectedDevice!!.address)))
            connectedDevice = null
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getSendStatus(status: CBQueryCanSendCmdStatus) {
        // Answers a status query by posting the current canSendCmd value back onto the bus.
        EventBus.getDefault().post(CBGetCanSendCmdStatus(canSendCmd))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun searchEvent(searchEvent: BleSearchEvent) {
        // Type 1 stops any search already running before it starts a new one. Types other than 1
        // and 2 are ignored.
        when (searchEvent.type) {
            1 -> {
                Log.w(tag, "开始搜索设备")
                initBlueManager()
                blueManager?.stopSearch()
                blueManager?.searchDevices()
            }
            2 -> {
                Log.w(tag, "停止搜索蓝牙")
                initBlueManager()
                blueManager?.stopSearch() // 停止搜索
            }
        }
    }

    /**
     * This is true only between onConnectSuccess and the next disconnect() call.
     */
    override fun isConnected() :Boolean{
        Log.w("123", "connectDevice:$connectedDevice")
        return connectedDevice != null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun actionBlueToothSendMsg(connectEvent: CBConnectEvent) {
        // Action 1 reconnects to the saved "device_address" if one exists; action 2 drops the
        // connection through disconnect().
        when(connectEvent.connectAction){
            1 ->{
                //连接蓝牙
                Log.w(tag, "连接蓝牙")
                // Unlike autoReconnect, this ignores the "auto_connect" flag and retryCount.
                var address = SPUtils.getInstance().getString("device_address", "")
                if (!TextUtils.isEmpty(address)) {
                    Log.w(tag, "自动连接蓝牙:$address")
                    val remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
                    connectDevice(remoteDevice)
                }else{
                    Log.w(tag, "不自动连接蓝牙")
                }
            }
            2 ->{
                //断开蓝牙
                Log.w(tag, "断开蓝牙")
                disconnect()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun actionBlueToothSendMsg(event: CBSendMsgEvent) {
        // The frame is sent first; the pause check below runs only afterwards.
        initBlueManager()
        val sendCmd = event.data
        Log.w(tag, "向蓝牙发送指令:${event.data.asUByteArray().joinToString(" ") { ByteUtils.toHexString(it) }}")
        blueManager?.sendMessage(sendCmd, true)

        // 0x0D 指令发出后暂停发送，11 秒后恢复
        if (sendCmd[6] == 0x0D.toByte()) {
            canSendCmd = false
            mainHandler.postDelayed({ canSendCmd = true }, 11000)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e("123", "core classic onDestroy")
        EventBus.getDefault().unregister(this)
        // Removing the pending callbacks stops a delayed canSendCmd restore from running after the
        // service is gone.
        mainHandler.removeCallbacksAndMessages(null)
        if (blueManager != null) {
            blueManager?.close()
            blueManager = null
        }
    }

    private val binder = BluetoothBinder()

    /**
     * Lets a bound client get this service instance directly.
     */
    inner class BluetoothBinder : Binder() {
        fun getService(): CoreBluetoothService = this@CoreBluetoothService
    }

    /**
     * Only logs ON_CREATE and ON_DESTROY and does no other work.
     */
    inner class MyServiceObserver : LifecycleObserver {
        private val tag = MyServiceObserver::class.java.name

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        private fun startGetLocation() {
            Log.d(tag, "ON_CREATE()")
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        private fun stopGetLocation() {
            Log.d(tag, "ON_DESTROY()")
        }
    }


}
