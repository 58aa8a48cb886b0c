/*
 * When run, sets sendEnabled to true on the held CoreBluetoothLeService and does nothing else.
 */
package app.bluetooth.core.task

import com.dorritro.btmobile.lib.bluetooth.core.CoreBluetoothLeService

class CoreReadyRunnable(
    private val service: CoreBluetoothLeService) : Runnable {

    override fun run() {
        service.sendEnabled = true
    }

}
