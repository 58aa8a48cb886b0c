package com.dorritro.module.battery.activity.system.fragment

/**
 * Shows loading, then reruns the test with the current selections.
 */
internal class ResultVolRetryAction7(val fragment: SystemBatteryFragment) : () -> Unit {
    override fun invoke() {
        fragment.showLoading("")
        fragment.startTest()
    }
}
