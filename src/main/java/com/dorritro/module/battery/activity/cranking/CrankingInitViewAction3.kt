/*
 * Function object that drops the app-wide Bluetooth connection and then closes the cranking test
 * screen.
 */
package com.dorritro.module.battery.activity.cranking

import com.dorritro.btmobile.lib.app.BaseApplication

class CrankingInitViewAction3(private val activity: CrankingTestActivity): () -> Unit {
    override fun invoke() {
        // Disconnects before finishing, so the link is released even though the screen is closing.
        BaseApplication.instance.disconnectBluetooth()
        activity.finish()
    }
}
