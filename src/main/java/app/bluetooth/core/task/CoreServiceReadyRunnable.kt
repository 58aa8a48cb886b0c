/*
 * When run, sets canSendCmd to true on the held CoreBluetoothService, with no other effect.
 */
package app.bluetooth.core.task

import com.dorritro.btmobile.lib.bluetooth.core.CoreBluetoothService

class CoreServiceReadyRunnable(private val service: CoreBluetoothService) : Runnable {

    override fun run() {
        service.canSendCmd = true
    }

}
