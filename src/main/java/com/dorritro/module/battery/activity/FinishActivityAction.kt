/*
 * Function object that finishes the given search activity when invoked.
 */
package com.dorritro.module.battery.activity

/**
 * 关闭 [BluetoothSearchActivity].
 */
class FinishActivityAction(val activity: BluetoothSearchActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
