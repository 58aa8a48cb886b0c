/*
 * Mirrors system Bluetooth adapter state broadcasts into the shared BaseApplication instance and
 * onto EventBus. When Bluetooth switches off, it clears the enabled flag, stops the Bluetooth
 * service and drops the connection. It then posts a device-status event and a connect event. When
 * Bluetooth switches on, it sets the flag and posts only a status event.
 */
package com.dorritro.btmobile.lib.broadcast

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.event.BluetoothDeviceStatusEvent
import com.dorritro.btmobile.lib.bluetooth.event.BluetoothConnectEvent
import org.greenrobot.eventbus.EventBus

class BluetoothBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent) {
        if (TextUtils.equals(BluetoothAdapter.ACTION_STATE_CHANGED, intent.action)) {
            // A missing extra reads as 0, which matches neither branch; the transitional
            // TURNING_ON and TURNING_OFF states also fall through, so those broadcasts change
            // nothing.
            when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                // Shared state is updated before events are posted, so subscribers reading enabled
                // already see false.
                BluetoothAdapter.STATE_OFF -> {
                    BaseApplication.instance.enabled = false
                    BaseApplication.instance.stopBluetoothService()
                    BaseApplication.instance.disconnectBluetooth()
                    Log.w("123", "蓝牙关闭")
                    EventBus.getDefault().post(BluetoothDeviceStatusEvent(2))
                    EventBus.getDefault().post(BluetoothConnectEvent(602))

                }
                BluetoothAdapter.STATE_ON -> {
                    BaseApplication.instance.enabled = true
                    Log.w("123", "蓝牙打开")
                    EventBus.getDefault().post(BluetoothDeviceStatusEvent(1))


                }
            }
        }
    }
}
