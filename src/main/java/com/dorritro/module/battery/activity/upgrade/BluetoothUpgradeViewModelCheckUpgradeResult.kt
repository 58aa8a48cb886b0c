package com.dorritro.module.battery.activity.upgrade

import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.bean.livedata.UpdatePackageBean
import com.dorritro.btmobile.lib.tools.VersionTool
import kotlinx.coroutines.delay

class BluetoothUpgradeViewModelCheckUpgradeResult(
    private val viewModel: BluetoothUpgradeViewModel
) {
    suspend fun run() {
        // Wait until the device has reported its version
        while (viewModel.versionLatch.count != 0L) {
            // delay suspends instead of blocking the thread, and there is no timeout.
            delay(1L)
        }
        val serverVersion = viewModel.version
        val firmwareVersion = serverVersion
        val remoteVersion = VersionTool.formatVersion(firmwareVersion)
        // Success needs an exact match after both sides pass through VersionTool.formatVersion; any mismatch
        // goes to updateFailure.
        if (remoteVersion == VersionTool.formatVersion(viewModel.unzipDir)) {
            XLog.d("固件升级成功")
            viewModel.packageLiveData.value = UpdatePackageBean(302, 0, remoteVersion)
        } else {
            XLog.d("固件升级异常: 升级后版本信息不一样，固件版本:${viewModel.unzipDir}, 硬件版本:$firmwareVersion")
            viewModel.updateFailure()
        }
    }
}
