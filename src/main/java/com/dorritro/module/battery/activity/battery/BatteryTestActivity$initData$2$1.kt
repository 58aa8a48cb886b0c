/*
 * No-argument callback that disconnects Bluetooth through BaseApplication, then finishes the given
 * BatteryTestActivity.
 */
package com.dorritro.module.battery.activity.battery

import com.dorritro.btmobile.lib.app.BaseApplication

class DisconnectAndFinishAction(val activity: BatteryTestActivity) : () -> Unit {

    override fun invoke() {
        BaseApplication.getInstance().disconnectBluetooth()
        activity.finish()
    }
}
