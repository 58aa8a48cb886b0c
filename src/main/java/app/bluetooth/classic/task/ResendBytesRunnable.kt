package app.bluetooth.classic.task

import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.bluetooth.classic.ClassicBluetoothLeService
import com.dorritro.btmobile.lib.utils.ByteUtils.toHexString

class ResendBytesRunnable(private val service: ClassicBluetoothLeService,
                          private val bytes: ByteArray) : Runnable {

    override fun run() {
        service.apply {
            // Rewrites serialCharacteristic as it stands, since bytes is only logged. A second
            // failure drops the link.
            if (!bluetoothGatt!!.writeCharacteristic(serialCharacteristic)) {
                XLog.d("重新发送指令仍然失败,断开连接:${bytes.toHexString(" ")}")
                disconnect()
            }
        }
    }

}
