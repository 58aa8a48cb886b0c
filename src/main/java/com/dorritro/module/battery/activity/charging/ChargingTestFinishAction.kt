/*
 * Finish callback that just closes the charging test screen when invoked.
 */
package com.dorritro.module.battery.activity.charging


class ChargingTestFinishAction(private val activity: ChargingTestActivity) : Function0<Unit> {

    override fun invoke() {
        activity.finish()
    }
}
