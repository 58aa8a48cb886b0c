/*
 * No-argument callback that only finishes the BatteryTestActivity it was built with.
 */
package com.dorritro.module.battery.activity.battery

class FinishActivityAction(val activity: BatteryTestActivity) : () -> Unit {

    override fun invoke() {
        activity.finish()
    }
}
