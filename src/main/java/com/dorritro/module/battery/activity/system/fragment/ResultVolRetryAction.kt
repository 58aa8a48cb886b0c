/*
 * A retry callback that shows the fragment's loading indicator, then calls startTest again with
 * the current selections.
 */
package com.dorritro.module.battery.activity.system.fragment

internal class ResultVolRetryAction(val fragment: SystemBatteryFragment) : () -> Unit {
    override fun invoke() {
        fragment.showLoading("")
        fragment.startTest()
    }
}
