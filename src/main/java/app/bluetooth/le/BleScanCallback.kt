/*
 * Turns platform LE scan reports into EventBus search-result events for a BluetoothLeService. The
 * service's scanResults map, keyed by address, records every device seen. The name filter runs
 * only on a device's first sighting, so a device first seen without a name is not published later,
 * even if a later report carries a matching name.
 */
package app.bluetooth.le

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.util.Log
import app.util.AppUtils
import com.dorritro.btmobile.lib.bean.event.ble.BluetoothSearchResultEvent
import com.dorritro.btmobile.lib.bluetooth.ble.BluetoothLeService
import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.SearchResult
import org.greenrobot.eventbus.EventBus

class BleScanCallback(val bleService: BluetoothLeService): BluetoothAdapter.LeScanCallback {
    override fun onLeScan(dev: BluetoothDevice?, rssi: Int, scanRecord: ByteArray?) {
        // A null device throws here through !!, before any map access.
        if (!bleService.scanResults.containsKey(dev!!.address)){
            dev.address.let { bleService.scanResults.put(it, dev) }
            // Only devices whose name matches the service's name prefix are published
            if (dev.name != null && dev.name.startsWith(bleService.namePrefix)) {
                Log.w(BluetoothLeService.TAG, AppUtils.newBuilderWithString("search device: ").append(dev?.name).toString())
                EventBus.getDefault().post(BluetoothSearchResultEvent(
                    500,
                    SearchResult(
                        dev,
                        rssi,
                        null
                    ),
                    0,
                    null,
                    null
                ))
            }
        }
    }
}
