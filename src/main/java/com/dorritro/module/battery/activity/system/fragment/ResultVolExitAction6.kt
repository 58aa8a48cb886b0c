package com.dorritro.module.battery.activity.system.fragment

/**
 * Exit action that only finishes the host activity, nothing else.
 */
internal class ResultVolExitAction6(val fragment: SystemBatteryFragment) : () -> Unit {
    override fun invoke() {
        fragment.requireActivity().finish()
    }
}
