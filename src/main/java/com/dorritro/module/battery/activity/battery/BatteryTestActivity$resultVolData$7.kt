package com.dorritro.module.battery.activity.battery

/**
 * Callback that shows loading with an empty message, then calls submitSelectedValues to restart
 * the test.
 */
class RetryVoltageTestAction2(val activity: BatteryTestActivity) : () -> Unit {

    override fun invoke() {
        activity.showLoading("")
        activity.submitSelectedValues()
    }
}
