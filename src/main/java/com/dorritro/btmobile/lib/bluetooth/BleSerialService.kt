/*
 * Connects to one tester over BLE and carries frames both ways through one characteristic.
 * connectAddress opens the client. The GATT callback then discovers services, picks the
 * characteristic and enables notifications, and linkUp on the main thread records the device and
 * calls the subclass's onLinkReady. Outgoing frames arrive as CBSendMsgEvent and go through
 * sendBytes; notifications leave through onFrame. A dropped link clears the GATT state and, with
 * auto connect on, retries the saved address while attempts remain.
 */
package com.dorritro.btmobile.lib.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.event.CBGetCanSendCmdStatus
import com.dorritro.btmobile.lib.bean.event.CBQueryCanSendCmdStatus
import com.dorritro.btmobile.lib.bean.event.CBSendMsgEvent
import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.event.ClassBluetoothMsgEvent
import com.dorritro.btmobile.lib.bluetooth.event.BluetoothConnectEvent
import com.elvishew.xlog.XLog
import java.util.UUID
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The tester's serial link over BLE GATT, shared by the pro (classic) and core protocols: the
 * first characteristic that can be written and notifies carries the frames both ways. Events are
 * the same as the RFCOMM services': 601/602/603, ClassBluetoothMsgEvent per notification, and the
 * "can I send" reply.
 */
@SuppressLint("MissingPermission")
abstract class BleSerialService : ABluetoothService() {
    /**
     * The subclass's simple name, so logs tell the classic and core services apart.
     */
    protected val tag: String = javaClass.simpleName
    protected val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Volatile because callback threads and the main thread both set and read it.
     */
    @Volatile var bluetoothGatt: BluetoothGatt? = null
    var serialCharacteristic: BluetoothGattCharacteristic? = null
    /**
     * Cleared after a frame whose byte 6 is 0x0D; getSendStatus reports it.
     */
    var canSendCmd = true
    /**
     * Set only in linkUp, so it is non-null only once the link is fully ready; isConnected and the
     * 602/603 choice depend on it.
     */
    private var connectedDevice: BluetoothDevice? = null
    /**
     * Reconnect attempts left; linkUp resets it to 10 and disconnect sets it to 0.
     */
    private var reconnectCount = 10

    protected abstract fun binder(): IBinder

    /** Runs 11 s after a 0x0D command to allow sending again. */
    protected abstract fun readyTask(): Runnable

    /** The link is up: first frames to the tester. */
    protected abstract fun onLinkReady()

    /** One notified frame; posted as ClassBluetoothMsgEvent. */
    protected open fun onFrame(frame: ByteArray) = EventBus.getDefault().post(ClassBluetoothMsgEvent(frame))

    /** A write the stack refused: drop the link. */
    protected open fun onWriteFailed(bytes: ByteArray) = disconnect()

    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            Log.w(tag, "status:$status, newState:$newState")
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Services are discovered next; the link does not count as up until notifications
                // are set.
                gatt.discoverServices()
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Read before clearing: a device that never reached linkUp gives 603, and one that
                // did gives 602.
                val lost = connectedDevice
                gatt.close()
                bluetoothGatt = null
                serialCharacteristic = null
                connectedDevice = null
                EventBus.getDefault().post(if (lost == null) BluetoothConnectEvent(603, gatt.device) else BluetoothConnectEvent(602, gatt.device))
                // A retry is scheduled after 1 s; autoReconnect decides whether it happens.
                mainHandler.postDelayed({ autoReconnect() }, 1000)
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            // Takes the first characteristic, across all services in discovery order, that
            // notifies and can be written with or without response.
            val serial = gatt.services.flatMap { it.characteristics }.firstOrNull {
                it.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY != 0 &&
                    it.properties and (BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0
            }
            if (status != BluetoothGatt.GATT_SUCCESS || serial == null) {
                Log.w(tag, "no serial characteristic, status:$status")
                // The disconnect leads to STATE_DISCONNECTED, which posts 603 because
                // connectedDevice is still null.
                gatt.disconnect()
                return
            }
            serialCharacteristic = serial
            gatt.setCharacteristicNotification(serial, true)
            // If the descriptor write starts, linkUp waits for onDescriptorWrite. With no
            // descriptor or a refused write, the link is declared up at once.
            serial.getDescriptor(CCC)?.let {
                it.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                if (gatt.writeDescriptor(it)) return
            }
            linkUp(gatt)
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            // Setup ends on this descriptor's write; its status is not checked.
            if (descriptor.uuid == CCC) linkUp(gatt)
        }

        private fun linkUp(gatt: BluetoothGatt) {
            // Posted so the fields, events and onLinkReady run on the main thread.
            mainHandler.post {
                reconnectCount = 10
                connectedDevice = gatt.device
                deviceAddress = gatt.device.address
                deviceName = gatt.device.name ?: ""
                connectionState = 1
                // connect reads this key later to reach the same device.
                SPUtils.getInstance().put("device_address", gatt.device.address)
                BaseApplication.getInstance().connectDevice = gatt.device
                XLog.i("connect success address: ${gatt.device.address}, type: $tag")
                EventBus.getDefault().post(BluetoothConnectEvent(601, gatt.device))
                onLinkReady()
            }
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            val value = characteristic.value ?: return
            // Frames of 2 bytes or fewer are dropped; the copy gives listeners an array of their
            // own, apart from the characteristic's value.
            if (value.size > 2) onFrame(value.copyOf())
        }
    }

    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
    }

    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        // A bind with an "address" extra starts a connection to that device at once.
        intent.getStringExtra("address")?.let { connectAddress(it) }
        return binder()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Drops pending reconnects, ready tasks and resends so none run after destroy.
        mainHandler.removeCallbacksAndMessages(null)
        bluetoothGatt?.close()
        bluetoothGatt = null
    }

    private fun connectAddress(address: String) {
        val adapter = (getSystemService(BLUETOOTH_SERVICE) as BluetoothManager).adapter ?: return
        // Any earlier client is closed first, so only one GATT connection is held.
        bluetoothGatt?.close()
        // autoConnect false asks for a direct connection, over LE only.
        bluetoothGatt = adapter.getRemoteDevice(address).connectGatt(this, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
    }

    private fun autoReconnect() {
        // All three must hold: the saved auto_connect flag, the application's flag and attempts
        // left. Ten failed attempts in a row with no linkUp bring the count to 0 and stop retries.
        if (SPUtils.getInstance().getBoolean("auto_connect", false) && BaseApplication.getInstance().autoConnect && reconnectCount > 0) {
            reconnectCount--
            connect()
        }
    }

    /** 连接上一次保存的设备 */
    override fun connect() {
        val address = SPUtils.getInstance().getString("device_address", "")
        // With no saved address, nothing is tried.
        if (!TextUtils.isEmpty(address)) connectAddress(address)
    }

    /** 主动断开: no reconnect follows. */
    override fun disconnect() {
        // Set first, so a retry already posted finds no attempts left.
        reconnectCount = 0
        val gatt = bluetoothGatt ?: return
        bluetoothGatt = null
        serialCharacteristic = null
        gatt.disconnect()
        gatt.close()
        // 602 is posted only if the link had reached linkUp.
        connectedDevice?.let { EventBus.getDefault().post(BluetoothConnectEvent(602, it)) }
        connectedDevice = null
    }

    override fun isConnected(): Boolean = connectedDevice != null

    fun sendBytes(bytes: ByteArray) {
        val gatt = bluetoothGatt
        val serial = serialCharacteristic
        if (gatt == null || serial == null) {
            Log.w(tag, "not connected")
            return
        }
        serial.value = bytes
        // A write the stack does not start returns false and goes to onWriteFailed.
        if (!gatt.writeCharacteristic(serial)) onWriteFailed(bytes)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun actionBlueToothSendMsg(event: CBSendMsgEvent) {
        val data = event.data
        sendBytes(data)
        // size > 6 keeps index 6 in range. A 7-byte frame whose byte 6 is 0x0D blocks sending
        // until readyTask runs 11 s later.
        if (data.size > 6 && data[6] == 0x0D.toByte()) {
            canSendCmd = false
            mainHandler.postDelayed(readyTask(), 11000)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getSendStatus(event: CBQueryCanSendCmdStatus) {
        EventBus.getDefault().post(CBGetCanSendCmdStatus(canSendCmd))
    }

    companion object {
        /**
         * The descriptor written with ENABLE_NOTIFICATION_VALUE to switch notifications on.
         */
        private val CCC: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
