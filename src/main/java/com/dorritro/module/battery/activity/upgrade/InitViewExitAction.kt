/*
 * When invoked, this function object finishes the given upgrade activity.
 */
package com.dorritro.module.battery.activity.upgrade

/**
 * 退出操作
 */
class InitViewExitAction(private val activity: BluetoothUpgradeActivity) : () -> Unit {
    override fun invoke(){
        activity.finish()
    }
}
