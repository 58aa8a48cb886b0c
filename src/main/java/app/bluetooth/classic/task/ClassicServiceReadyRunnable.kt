/*
 * When run, sets canSendCmd to true on the held ClassicBluetoothService, with no other effect.
 */
package app.bluetooth.classic.task

import com.dorritro.btmobile.lib.bluetooth.classic.ClassicBluetoothService

class ClassicServiceReadyRunnable(private val service: ClassicBluetoothService) : Runnable {

    override fun run() {
        service.canSendCmd = true
    }

}
