/*
 * Callback that shows an empty loading indicator, then resends the activity's selections through
 * submitSelectedValues.
 */
package com.dorritro.module.battery.activity.battery

class RetryVoltageTestAction1(val activity: BatteryTestActivity) : () -> Unit {

    override fun invoke() {
        activity.showLoading("")
        activity.submitSelectedValues()
    }
}
