/*
 * A no-argument callback that finishes the host activity of the given fragment.
 */
package com.dorritro.module.battery.activity.system.fragment

internal class ResultVolExitAction(val fragment: SystemBatteryFragment) : () -> Unit {
    override fun invoke() {
        fragment.requireActivity().finish()
    }
}
