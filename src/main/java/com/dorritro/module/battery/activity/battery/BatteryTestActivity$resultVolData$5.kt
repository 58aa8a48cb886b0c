package com.dorritro.module.battery.activity.battery

/**
 * No-argument callback that only finishes the held BatteryTestActivity.
 */
class FinishActivityAction3(val activity: BatteryTestActivity) : () -> Unit {

    override fun invoke() {
        activity.finish()
    }
}
