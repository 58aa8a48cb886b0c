/*
 * Handles a tap on a device in the search list: it ends the search, shows loading and, 300 ms
 * later, hands the device to ConnectDeviceTask.
 */
package com.dorritro.module.battery.activity

import android.bluetooth.BluetoothDevice
import android.content.DialogInterface

import app.battery.bluetooth.ConnectDeviceTask

import com.dorritro.btmobile.lib.bean.event.ble.BleSearchEvent
import com.dorritro.btmobile.ui.dialog.BluetoothListDialog

import org.greenrobot.eventbus.EventBus

/**
 * 点击[BluetoothSearchActivity]中的设备列表每个Item，连接蓝牙设备.
 */
class DeviceClickListener(val activity: BluetoothSearchActivity) : BluetoothListDialog.OnClickListener {
    override fun onDeviceClick(dialogInterface: DialogInterface, device: BluetoothDevice?) {
        activity.run {
            EventBus.getDefault().post(BleSearchEvent(2)) // 发现目标设备，停止搜索
            // Clearing this lets startSearch run again if no connection follows.
            isSearching = false

            // A null device still ends the search, but shows no loading and starts no connection.
            if (device != null) {
                showLoading("")
                mainHandler.postDelayed(ConnectDeviceTask(this, device), 300)
            }
        }
    }
}
