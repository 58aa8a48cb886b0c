package com.dorritro.module.battery.activity.system.fragment

/**
 * Closes the host activity; the Bluetooth connection is left unchanged.
 */
internal class ResultVolExitAction5(val fragment: SystemBatteryFragment) : () -> Unit {
    override fun invoke() {
        fragment.requireActivity().finish()
    }
}
