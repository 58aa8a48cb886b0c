/*
 * Unzips the package at zipPath into viewModel.unzipDir within viewModelScope, then starts the
 * upgrade only if unzipping succeeds.
 */
package com.dorritro.module.battery.activity.upgrade

import androidx.lifecycle.viewModelScope

class BluetoothUpgradeViewModelCopy(
    private val viewModel: BluetoothUpgradeViewModel,
    private val zipPath: String, private val filesDir: String
) {
    suspend fun run() {
        if (!viewModel.unZip(viewModel.viewModelScope, zipPath, viewModel.unzipDir)) return
        viewModel.startUpgrade()
    }
}
