/*
 * Disconnects Bluetooth through the application singleton, then finishes the fragment's host
 * activity, as a no-argument callback.
 */
package com.dorritro.module.battery.activity.system.fragment

import com.dorritro.btmobile.lib.app.BaseApplication

internal class InitViewDisconnectAction(val fragment: SystemBatteryFragment) : () -> Unit {
    override fun invoke() {
        BaseApplication.getInstance().disconnectBluetooth()
        fragment.requireActivity().finish()
    }
}
