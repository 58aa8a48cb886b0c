/*
 * Starts a version upgrade by delegating entirely to prepareFirmware.
 */
package com.dorritro.module.battery.activity.upgrade

/**
 * 版本升级
 */
 suspend fun BluetoothUpgradeViewModel.upgradeVersion() {
        prepareFirmware()
}
