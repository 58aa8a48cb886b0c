/*
 * Shows the current Bluetooth mode on one button and passes clicks to BluetoothTypeClickListener;
 * the mode is the integer stored under bluetooth_type, which is 2 when unset.
 */
package com.dorritro.module.battery.activity

import android.widget.Button

import app.battery.bluetooth.BluetoothTypeClickListener

import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.module.battery.R

/**
 * 界面: 蓝牙类型设置.
 *
 */
class BluetoothTypeActivity : BaseActivity() {

    /**
     * 当前设置的蓝牙类型.
     */
    val bluetoothType = SPUtils.getInstance().getInt("bluetooth_type", 2)

    override fun initView() {
        setTitleText("蓝牙模式")

        // Value 1 shows the bluetooth_pro label; 2, the default, or any other value shows
        // bluetooth_pros.
        if (SPUtils.getInstance().getInt("bluetooth_type", 2) == 1) {
            findViewById<Button>(R.id.bluetooth_type_btn).text = getString(R.string.bluetooth_pro)
        } else {
            findViewById<Button>(R.id.bluetooth_type_btn).text = getString(R.string.bluetooth_pros)
        }
        findViewById<Button>(R.id.bluetooth_type_btn).setOnClickListener(BluetoothTypeClickListener(this))
    }

    override fun initData() {

    }

    override fun getLayoutId() = R.layout.activity_bluetooth_type
}
