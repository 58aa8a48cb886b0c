/*
 * Finish callback that first disconnects Bluetooth through the application and then closes the
 * charging test screen.
 */
package com.dorritro.module.battery.activity.charging

import com.dorritro.btmobile.lib.app.BaseApplication

class ChargingTestDisconnectFinishAction(private val activity: ChargingTestActivity) : Function0<Unit> {

    override fun invoke() {
        BaseApplication.instance.disconnectBluetooth()
        activity.finish()
    }
}
