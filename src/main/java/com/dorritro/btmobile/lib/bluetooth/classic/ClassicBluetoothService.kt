/*
 * Bound service that owns the classic Bluetooth link to the device and connects it to the rest of
 * the app through EventBus. Connect, search, send and status requests arrive as subscribed events
 * or overridden calls. Each request first calls initBlueManager, which attaches this service's
 * listeners to the BlueManager instance once location permission is granted. BlueManager callbacks
 * are turned back into events: search results (500, 501), connection states (603 connecting, 601
 * connected, 602 disconnected) and every received frame as ClassBluetoothMsgEvent. A successful
 * connection saves the address for later automatic reconnects and immediately sends the handshake
 * frame.
 */
package com.dorritro.btmobile.lib.bluetooth.classic

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.elvishew.xlog.XLog
import app.bluetooth.classic.task.ClassicServiceReadyRunnable
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.event.CBConnectEvent
import com.dorritro.btmobile.lib.bean.event.CBGetCanSendCmdStatus
import com.dorritro.btmobile.lib.bean.event.CBQueryCanSendCmdStatus
import com.dorritro.btmobile.lib.bean.event.CBSendMsgEvent
import com.dorritro.btmobile.lib.bean.event.ClassicBluetoothSearchEvent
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
import com.dorritro.btmobile.lib.utils.ByteUtils.toHexString
import java.util.Objects
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode


class ClassicBluetoothService : ABluetoothService() {

    companion object {
        const val initialFlag = 0;
    }


    /**
     * These listeners are assigned only inside initBlueManager; until it has run with permission
     * they are uninitialized and must not be read.
     */
    private lateinit var onConnectListener: OnConnectListener

    private lateinit var onSearchDeviceListener: OnSearchDeviceListener

    private lateinit var onReceiveMessageListener: OnReceiveMessageListener

    private lateinit var onSendMessageListener: OnSendMessageListener

    /**
     * Stays null until initBlueManager succeeds; every use goes through ?. so calls made before
     * then do nothing.
     */
    private var blueManager: BlueManager? = null

    /**
     * Main-looper handler for the delayed tasks; onDestroy removes all of its pending callbacks.
     */
    private var mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Assigned in onConnectInfo and cleared in disconnect; isConnected reports only whether it is
     * non-null.
     */
    private var connectedDevice: BluetoothDevice? = null

    private val logTag = ClassicBluetoothService::class.java.simpleName

    /**
     * Cleared when a frame with command byte 0x0d is sent and set again when BlueManager reports
     * onReceiveStart. Other components read it through CBQueryCanSendCmdStatus.
     */
    var canSendCmd = true

    /**
     * 服务生命周期观察者
     */
    private var serviceObserver = MyServiceObserver()

    /**
     * Added in the initializer, before onCreate runs; the observer only logs ON_CREATE and
     * ON_DESTROY.
     */
    init {
        lifecycle.addObserver(serviceObserver)
    }

    inner class MyServiceObserver : LifecycleObserver{
        internal val className = MyServiceObserver::class.java.name

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        private fun startGetLocation() {
            Log.d(className,  "ON_CREATE()")
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        private fun stopGetLocation() {
            Log.d(className,  "ON_DESTROY()")
        }
    }

    /**
     * 绑定时返回的 Binder
     */
    private val binder: BluetoothBinder = BluetoothBinder()

    override fun onBind(intent: Intent): IBinder? {
        super.onBind(intent)

        Log.w(logTag, "classic service onBind()")
        // A bind intent carrying an "address" extra connects to that device at once. Without the
        // extra, binding only returns the binder and starts no connection.
        val isWifiMode = !intent.hasExtra("address")

        if (!isWifiMode) {
            val address = intent.getStringExtra("address")
            //本机蓝牙管理器
            val bluetoothManager: BluetoothManager =
                getSystemService(BLUETOOTH_SERVICE) as BluetoothManager
            //获取本机默认蓝牙适配器
            val bluetoothAdapter: BluetoothAdapter = bluetoothManager.adapter
            // getRemoteDevice builds a device object from the MAC string without scanning; it
            // throws IllegalArgumentException for a malformed address.
            val device: BluetoothDevice = bluetoothAdapter.getRemoteDevice(address)
            connectDevice(device)
        }
        return binder
    }

    /**
     * Clients that bind get this binder and call getService to reach the service instance
     * directly.
     */
    inner class BluetoothBinder : Binder() {
        fun getService(): ClassicBluetoothService = this@ClassicBluetoothService
    }

    override fun onCreate() {
        super.onCreate()
        Log.w(logTag, "classic service onCreate()")

        // Registration is what lets the @Subscribe methods below receive events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this)

        // Without location permission the manager is not set up here. Every later request calls
        // initBlueManager again and repeats the check, so permission granted afterwards still
        // takes effect.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED) {
            Log.w(logTag, "服务没有获取蓝牙:" + BluetoothAdapter.getDefaultAdapter())
            //没有权限，不初始化蓝牙管理
        } else {
            initBlueManager()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Cancels any pending ready or cleanup task so it cannot run after the service is
        // destroyed.
        mainHandler.removeCallbacksAndMessages(null)
    }


    /**
     * 连接上一次保存的设备
     */
    override fun connect() = actionBlueToothSendMsg(CBConnectEvent(1))

    /**
     * 主动断开
     */
    override fun disconnect() {
        Log.w(logTag, "device:disConnect()")
        blueManager?.disconnect()
        if (null != connectedDevice) {
            // The 602 event is posted only when a device was connected. Clearing connectedDevice
            // afterwards means a second call posts nothing.
            EventBus.getDefault().post(
                    BluetoothConnectEvent(
                            602,
                            BluetoothAdapter.getDefaultAdapter()
                                    .getRemoteDevice(connectedDevice!!.address)
                    )
            )

            connectedDevice = null;
        }
    }

    /**
     * 当前是否有已连接的设备
     */
    override fun isConnected(): Boolean {
        Log.w("123", "connectDevice:$connectedDevice")
        return connectedDevice != null
    }

    /**
     * 发送停止指令
     */
    override fun sendStopCmd() {
        // If initBlueManager cannot create the manager, the stop frame is not sent and no error is
        // reported.
        val stopCmd = BTMobileProCmd.buildStopCmd()
        initBlueManager()
        blueManager?.sendMessage(stopCmd, true)
    }

    override fun reset() {}

    override fun release() = reset()


    /**
     * 收到经典蓝牙连接的通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun actionBlueToothSendMsg(event: CBConnectEvent) {
        // Action 1 reconnects to the address saved by onConnectInfo and does nothing when none is
        // stored. Action 2 disconnects, and other values are ignored. connect() calls this method
        // directly rather than through EventBus.
        when(event.connectAction) {
            1 -> {

                Log.w(logTag,"")

                val savedAddress = SPUtils.getInstance().getString("device_address")

                if (!savedAddress.isNullOrEmpty()) {
                    Log.w(logTag,"自动连接蓝牙:${savedAddress}")
                    //上一次的地址不为空，尝试自动连接
                    val device =
                        BluetoothAdapter.getDefaultAdapter().getRemoteDevice(savedAddress)
                    //把找到的蓝牙设备连接上
                    connectDevice(device)
                } else {
                    Log.w(logTag,"不自动连接蓝牙")
                }
            }
            2 -> {
                Log.w(logTag,"")
                disconnect()
            }
        }
    }



    /**
     * 连接一个新设备
     */
    private fun connectDevice(device: BluetoothDevice) {
        Log.w(logTag,"${device.address}")
        // initBlueManager runs first, so a connect request made after permission was granted still
        // finds a manager.
        initBlueManager()
        blueManager?.connectDevice(device.address)
    }

    /**
     * 连接设备时，处理
     */
    private fun initBlueManager() {

        // Without Bluetooth hardware the user gets a toast and blueManager stays null, so every
        // later manager call is skipped.
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            ToastUtils.showShort("设备没有蓝牙硬件")
            //设备没有蓝牙硬件
            return
        }

        // Setup runs once: after blueManager is assigned, later calls skip this block and keep the
        // existing listeners.
        if (null == blueManager) {
            //有权限的情况下初始化
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED) {
                Log.w(logTag,"")

                // 搜索到蓝牙设备的回调
                onSearchDeviceListener = object : OnSearchDeviceListener {
                    /**
                     * 搜索到蓝牙设备
                     * @param result 当前返回的设备
                     * @param currentSearchCount 当前已找到的设备
                     */
                    override fun onDeviceFound(result: SearchResult, currentSearchCount: Int) {
                        Log.w(logTag,"搜索到一个设备")

                        val name = result.deviceName
                        // Only devices whose name contains "LBTMOBILE PROS" and whose type is not
                        // LE-only are reported. All other results are dropped.
                        if (name.contains("LBTMOBILE PROS") && result.device.type != BluetoothDevice.DEVICE_TYPE_LE) {

                            EventBus.getDefault().post(
                                    ClassicBluetoothSearchEvent(
                                            500,
                                            result,
                                            currentSearchCount,
                                            null,
                                            null
                                    )
                            )
                        }
                    }

                    override fun onSearchStart() {
                        Log.w(logTag,"正在搜索设备")
                    }

                    override fun onError(throwable: Exception) {
                        Log.w(logTag,"${throwable.message}")
                    }

                    override fun onSearchFinished(
                        bondedList: MutableList<SearchResult>,
                        list: MutableList<SearchResult>
                    ) {
                        Log.w(logTag,"")

                        // Code 501 carries the bonded and found lists with the per-device fields
                        // null, the reverse of the 500 event.
                        EventBus.getDefault().post(
                                ClassicBluetoothSearchEvent(
                                        501,
                                        null,
                                        null,
                                        bondedList,
                                        list
                                )
                        )
                    }
                }
                // 设备连接状态回调
                onConnectListener = object : OnConnectListener {

                    /**
                     * 正在连接
                     */
                    override fun onConnecting() {
                        Log.w(logTag,"")

                        Log.w(logTag,"发送消息ClassicBluetoothConnectEvent:603")
                        //先告知正在连接
                        EventBus.getDefault().post(
                                BluetoothConnectEvent(
                                    603,
                                        connectedDevice
                                )
                        )
                    }

                    /**
                     * 连接成功
                     */
                    override fun onConnected() {
                        Log.w(logTag,"")
                    }

                    /**
                     * 连接已断开
                     */
                    override fun onDisconnected() {
                        Log.w(logTag,"")
                    }

                    /**
                     * 连接信息
                     * @param address 连接的设备MAC地址
                     */
                    override fun onConnectInfo(address: String) {
                        Log.w(logTag, "" + address)

                        XLog.i("connect success address: $address, type: classic bluetooth")

                        //保存设备的地址
                        SPUtils.getInstance().put("device_address", address)
                        deviceAddress = address

                        connectedDevice =
                            BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)

                        //保存全局的设备
                        BaseApplication.getInstance().connectDevice = connectedDevice
                        deviceName = connectedDevice!!.name ?: ""

                        // 601 is posted before the handshake is sent, so subscribers learn of the
                        // connection first.
                        EventBus.getDefault().post(
                            BluetoothConnectEvent(
                                601,
                                connectedDevice!!
                            )
                        )

                        Log.w(logTag, "")

                        //连接成功后发送握手指令
                        val sd = BTMobileProCmd.buildHandshakeCmd()

                        initBlueManager()
                        blueManager?.sendMessage(sd, true)
                    }

                }

                // 发送消息状态回调
                onSendMessageListener = object : OnSendMessageListener {

                    override fun onError(throwable: Exception) {
                        Log.w(logTag,"")
                        Log.w(logTag,"send error info:" + throwable.message)
                    }

                    override fun onSendResult(code: Int, msg: String) {

                    }

                    override fun onConnectionLost(Exception: Exception) {
                        // 连接断开
                        Log.w(logTag,"发送 - 连接断开")

                        Log.w(logTag,"send error info:" + Exception.message)
                    }
                }

                // 接收到消息的回调
                onReceiveMessageListener = object: OnReceiveMessageListener {
                    override fun onReceive(data: ByteArray) {
                        val logTag = this@ClassicBluetoothService.logTag
                        Log.i(logTag,"从蓝牙发来指令:${data.toHexString(" ")}")

                        // Received bytes are posted unchanged; no frame validation happens at this
                        // point.
                        EventBus.getDefault().post(
                            ClassBluetoothMsgEvent(data)
                        )
                    }

                    override fun onConnectionLost(Exception: Exception) {
                        // 连接已断开
                        Log.w(logTag,  "接收 - 连接断开")
                        Log.w(logTag, "receive error info:" + Exception.message)
                        // Only a loss seen by the receive side tears the link down; the send
                        // listener just logs. disconnect() posts 602, and ClassicCleanupRunnable
                        // is then scheduled 100 ms later on the main thread.
                        disconnect()
                        mainHandler.postDelayed(
                                ClassicCleanupRunnable.task,
                                100.toLong()
                        )
                    }

                    override fun onReceiveStart() {
                        //开始接收了
                        canSendCmd = true

                    }

                }

                // The listeners are assigned to the instance returned by BlueManager.getInstance,
                // replacing any listeners set on it before.
                blueManager = BlueManager.getInstance(applicationContext)

                if (null != blueManager) {
                   blueManager!!.onSearchDeviceListener = onSearchDeviceListener
                }

                if (null != blueManager) {
                    blueManager!!.onConnectListener = onConnectListener
                }

                if (null != blueManager) {
                    blueManager!!.onSendMessageListener = onSendMessageListener
                }

                if (null != blueManager) {
                    blueManager!!.onReceiveMessageListener = onReceiveMessageListener
                }

                blueManager?.let {
                    val adapter = it.bluetoothAdapter
                    // requireNonNull throws a NullPointerException with this message when the
                    // manager has no adapter; a disabled adapter is switched on.
                    Objects.requireNonNull(adapter, "device has not bluetooth module!")
                    if (!adapter.isEnabled) {
                        it.bluetoothAdapter.enable()
                    }
                }
            }
        }
    }

    /**
     * 接受到经典蓝牙搜索的广播
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun searchEvent(event: BleSearchEvent) {
        // Type 1 stops any running search before starting a new one, and type 2 only stops it.
        // Results come back through onSearchDeviceListener as 500 and 501 events.
        if (event.type == 1) {
            Log.w(logTag, "开始搜索设备")
            initBlueManager()
            blueManager?.stopSearch()
            blueManager?.searchDevices()
        } else if (event.type == 2) {
            Log.w(logTag, "")
            initBlueManager()
            blueManager?.stopSearch()
        }
    }


    /**
     * 接受到发送指令的广播
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun actionBlueToothSendMsg(event: CBSendMsgEvent) {
        //蓝牙的发送方法
        initBlueManager()

        val data = event.data

        Log.w(logTag,"向蓝牙发送指令:${event.data.toHexString(" ")}")
        // The event data is sent as given, so it must already be a complete frame with header and
        // checksum.
        blueManager?.sendMessage(data, true)
        //分辨发送的指令 是否可以允许其他指令发送的指令
        if (data[6] == 0x0d.toByte()) {
            canSendCmd = false
            mainHandler.postDelayed(ClassicServiceReadyRunnable(this), 11000.toLong())
        }
    }


    /**
     * 查询当前经典蓝牙是否可以发送指令
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getSendStatus(event: CBQueryCanSendCmdStatus) {
        // Answers the query by posting the current canSendCmd value as a new event instead of
        // returning it.
        EventBus.getDefault().post(CBGetCanSendCmdStatus(canSendCmd))
    }

}
