/*
 * Callable that calls the application's disconnectBluetooth and then finishes the host activity of
 * the cranking fragment.
 */
package com.dorritro.module.battery.activity.system.fragment

import com.dorritro.btmobile.lib.app.BaseApplication

/**
 * 断开蓝牙并关闭 Activity
 */
class ExitAppAction(val fragment: SystemCrankingFragment) : () -> Unit {
    override fun invoke() {
        BaseApplication.instance.disconnectBluetooth()
        fragment.requireActivity().finish()
    }
}
