/*
 * When run, sets canSendCmd to true on the held ClassicBluetoothLeService, with no other effect.
 */
package app.bluetooth.classic.task

import com.dorritro.btmobile.lib.bluetooth.classic.ClassicBluetoothLeService

class ClassicReadyRunnable(
    private val service: ClassicBluetoothLeService) : Runnable {

    override fun run() {
        service.canSendCmd = true
    }

}
