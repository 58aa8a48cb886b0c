/*
 * Callable that finishes the cranking fragment's host activity and leaves Bluetooth untouched.
 */
package com.dorritro.module.battery.activity.system.fragment

class FinishActivityAction(val fragment: SystemCrankingFragment) : () -> Unit {
    override fun invoke() {
        fragment.requireActivity().finish()
    }
}
