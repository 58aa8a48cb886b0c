/*
 * Runs the core protocol on BleSerialService. After the link is up it sends the connect command
 * and an FF 01 query, then reads the reply's bytes into serialNumber and deviceModel before
 * passing every frame on.
 */
package com.dorritro.btmobile.lib.bluetooth.core

import android.os.Binder
import androidx.lifecycle.lifecycleScope
import app.bluetooth.core.task.CoreReadyRunnable
import com.dorritro.btmobile.lib.bean.event.CoreVersionEvent
import com.dorritro.btmobile.lib.bluetooth.BleSerialService
import com.dorritro.btmobile.lib.bluetooth.event.BluetoothConnectEvent
import com.elvishew.xlog.XLog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/** The core protocol over BLE: FE 02 then FF 01 on connect; the FF 01 reply gives code and version. */
class CoreBluetoothLeService : BleSerialService() {
    private val binder = BluetoothBinder()

    /**
     * Reads and writes go straight through to canSendCmd.
     */
    var sendEnabled: Boolean by this::canSendCmd

    override fun binder() = binder

    override fun readyTask() = CoreReadyRunnable(this)

    override fun onLinkReady() {
        lifecycleScope.launch {
            sendBytes(BTMobileCoreCmd.buildConnectCommand())
            // Gives the first write time to finish; a second write refused while one is pending
            // would reach onWriteFailed, which drops the link.
            delay(100)
            sendBytes(BTMobileCoreCmd.buildFrame(byteArrayOf(0xFF.toByte(), 0x01), byteArrayOf()))
        }
    }

    override fun onFrame(frame: ByteArray) {
        // 22 bytes keep indexes up to 21 in range, and bytes 6 to 8 must be FF 01 00.
        if (frame.size >= 22 && frame[6] == 0xFF.toByte() && frame[7] == 0x01.toByte() && frame[8] == 0x00.toByte()) {
            serialNumber = String(byteArrayOf(frame[9]))
            // Bytes 10 to 21, twelve in all.
            deviceModel = String(frame.copyOfRange(10, 22))
            XLog.i("versionCode: $serialNumber, versionName: $deviceModel")
            EventBus.getDefault().post(CoreVersionEvent(200, deviceModel))
        }
        // Every frame, matching or not, is still posted as ClassicBluetoothMsgEvent.
        super.onFrame(frame)
    }

    /** 设备复位 DF 01 */
    override fun release() {
        lifecycleScope.launch {
            // connectionState is cleared, DF 01 sent and 602 posted 300 ms after the call.
            delay(300)
            connectionState = 0
            sendBytes(BTMobileCoreCmd.buildFrame(byteArrayOf(0xDF.toByte(), 0x01), byteArrayOf()))
            EventBus.getDefault().post(BluetoothConnectEvent(602))
        }
    }

    inner class BluetoothBinder : Binder() {
        fun getService(): CoreBluetoothLeService = this@CoreBluetoothLeService
    }
}
