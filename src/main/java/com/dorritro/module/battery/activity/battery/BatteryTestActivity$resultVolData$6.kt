package com.dorritro.module.battery.activity.battery

/**
 * No-argument callback whose sole action is finishing its BatteryTestActivity.
 */
class FinishActivityAction4(val activity: BatteryTestActivity) : () -> Unit {

    override fun invoke() {
        activity.finish()
    }
}
