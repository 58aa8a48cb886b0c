/*
 * Finishes the fragment's host activity whenever this callback is invoked.
 */
package com.dorritro.module.battery.activity.system.fragment

/**
 * 系统检测退出
 */
class ExitActivityAction(private val fragment: SystemChargingFragment) : () -> Unit {
    override fun invoke() {
        fragment.requireActivity().finish()
    }
}
