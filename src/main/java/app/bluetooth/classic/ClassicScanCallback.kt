/*
 * Adapts the platform LE scan callback to a SearchBluetoothWorker, wrapping each new device in a
 * SearchResult. Duplicate tracking lives in the worker's foundAddresses collection, which this
 * callback both reads and fills.
 */
package app.bluetooth.classic

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import com.dorritro.btmobile.lib.bluetooth.SearchBluetoothWorker
import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.SearchResult

class ClassicScanCallback(val searchBluetoothWorker: SearchBluetoothWorker):
    BluetoothAdapter.LeScanCallback {

    override fun onLeScan(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray?) {
        val address = device.address
        // Report each device address only once
        if(!searchBluetoothWorker.foundAddresses.contains(address)){
            searchBluetoothWorker.foundAddresses.add(address)
            val searchResult = SearchResult(device)
            // device.type lets the worker tell classic, LE and dual-mode devices apart; rssi and
            // scanRecord are not passed on.
            searchBluetoothWorker.onDeviceFound(searchResult, device.type)
        }
    }
}
