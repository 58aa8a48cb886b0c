/*
 * Runs the pro protocol on BleSerialService: it sends the handshake once the link is ready and
 * uses ClassicReadyRunnable after a 0x0D frame.
 */
package com.dorritro.btmobile.lib.bluetooth.classic

import android.os.Binder
import app.bluetooth.classic.task.ClassicReadyRunnable
import app.bluetooth.classic.task.ResendBytesRunnable
import com.dorritro.btmobile.lib.bluetooth.BleSerialService

/** The pro (classic) protocol over BLE: handshake on connect, one resend of a refused write. */
class ClassicBluetoothLeService : BleSerialService() {
    private val binder = BluetoothBinder()

    override fun binder() = binder

    override fun readyTask() = ClassicReadyRunnable(this)

    override fun onLinkReady() = sendBytes(BTMobileProCmd.buildHandshakeCmd())

    override fun onWriteFailed(bytes: ByteArray) {
        // Rather than dropping the link as the base class does, the same bytes are sent again 100
        // ms later.
        mainHandler.postDelayed(ResendBytesRunnable(this, bytes), 100)
    }

    override fun sendStopCmd() = sendBytes(BTMobileProCmd.buildStopCmd())

    override fun release() = reset()

    inner class BluetoothBinder : Binder() {
        // Lets a bound client reach the service itself.
        fun getService(): ClassicBluetoothLeService = this@ClassicBluetoothLeService
    }
}
