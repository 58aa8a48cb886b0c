/*
 * Callback that first disconnects the application-wide Bluetooth link and then finishes the
 * fragment's host activity.
 */
package com.dorritro.module.battery.activity.system.fragment

import com.dorritro.btmobile.lib.app.BaseApplication

/**
 * 系统检测退出
 */
class ExitAfterDisconnectAction(private val fragment: SystemChargingFragment) : () -> Unit {
    override fun invoke() {
        BaseApplication.instance.disconnectBluetooth()
        fragment.requireActivity().finish()
    }
}
