/*
 * Lifecycle-aware service base that keeps the device's identity and connection state. Subclasses
 * must implement connect, disconnect, isConnected and release, while sendStopCmd and reset do
 * nothing unless overridden.
 */
package com.dorritro.btmobile.lib.bluetooth

import androidx.lifecycle.LifecycleService

abstract class ABluetoothService : LifecycleService() {
    var deviceName: String = ""
    var deviceAddress: String = ""
    var deviceModel: String = ""
    var serialNumber: String = ""
    var connectionState: Int = -1

    abstract fun connect()

    abstract fun disconnect()

    abstract fun isConnected(): Boolean

    abstract fun release()

    open fun sendStopCmd() {}

    open fun reset() {}
}
