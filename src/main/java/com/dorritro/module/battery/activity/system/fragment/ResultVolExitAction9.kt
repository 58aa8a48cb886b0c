package com.dorritro.module.battery.activity.system.fragment

/**
 * Exit action that only finishes the host activity, nothing more.
 */
internal class ResultVolExitAction9(val fragment: SystemBatteryFragment) : () -> Unit {
    override fun invoke() {
        fragment.requireActivity().finish()
    }
}
