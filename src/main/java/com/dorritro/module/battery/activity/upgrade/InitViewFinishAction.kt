/*
 * When invoked, this function object finishes the given upgrade activity, the same as the exit
 * action.
 */
package com.dorritro.module.battery.activity.upgrade

/**
 * 关闭操作
 */
class InitViewFinishAction(private val activity: BluetoothUpgradeActivity) : () -> Unit {
    override fun invoke(){
        activity.finish()
    }
}
