/*
 * Saves the chosen Bluetooth mode and closes the type screen shortly after.
 */
package com.dorritro.module.battery.activity

import app.battery.bluetooth.FinishWithResultTask

import com.blankj.utilcode.util.SPUtils

/**
 * 保存选择的蓝牙类型.
 */
class SelectBluetoothTypeAction(val index: Int, val activity: BluetoothTypeActivity) : () -> Unit {
    override fun invoke() {
        // The zero-based index is stored plus one, so index 0 stores 1 and index 1 stores 2, the
        // values BluetoothTypeActivity reads.
        SPUtils.getInstance().put("bluetooth_type", index + 1)
        // FinishWithResultTask runs 300 ms later on the activity's main handler.
        activity.mainHandler.postDelayed(FinishWithResultTask(activity), 300)
    }
}
