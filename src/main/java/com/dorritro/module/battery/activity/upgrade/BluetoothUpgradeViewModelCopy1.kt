package com.dorritro.module.battery.activity.upgrade

class BluetoothUpgradeViewModelCopy1(
    private val viewModel: BluetoothUpgradeViewModel,
    private val zipPath: String, private val filesDir: String
) {
    fun run() {
        // Extraction must finish before startUpgrade runs on its output.
        viewModel.unZip(zipPath, filesDir)
        viewModel.startUpgrade()
    }
}
