/*
 * Binds the connected device through LMS, then looks up its update package on the server and
 * decides whether to offer an upgrade. The bind runs on Dispatchers.IO and blocks on a
 * CountDownLatch until BindResultCallback fills the shared BindBean. Package name, description and
 * download URL go into viewModel.firmwareInfo. The chosen version string goes into
 * viewModel.unzipDir, which the copy and result-check steps later read. Outcomes reach the UI
 * through downloadLiveData (code 400), stateLiveData (200) or updateInfoLiveData.
 */
package com.dorritro.module.battery.activity.upgrade

import app.battery.upgrade.BindResultCallback
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.livedata.UpdateInfoBean
import com.dorritro.btmobile.lib.http.repository.getPackageDescribe
import com.dorritro.btmobile.lib.http.repository.getPackageInfo
import com.dorritro.btmobile.lib.http.repository.getPackageSnList
import com.dorritro.btmobile.lib.tools.VersionTool
import com.dorritro.lms.sdk.LMS
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class BluetoothUpgradeViewModelCheckVersion(
    private val viewModel: BluetoothUpgradeViewModel
) {
    /**
     * Sets LiveData.value directly, so the calling coroutine must run on the main thread.
     */
    suspend fun run(runScope: CoroutineScope) {
        viewModel.firmwareInfo.sn = BaseApplication.getInstance().activeBluetoothService?.deviceName ?: ""
                val bindBean = runScope.async(Dispatchers.IO) {
            val bindBean = BluetoothUpgradeViewModel.BindBean(false, "")
            withContext(Dispatchers.IO) {
                val bindCountDown = CountDownLatch(1)
                // The latch is released only through the callback passed here, and until it counts
                // down, await holds the IO thread.
                LMS.getInstance().bindDevice(viewModel.firmwareInfo.sn,
                    BaseApplication.getInstance().activeBluetoothService?.serialNumber ?: "",
                    "","" , BindResultCallback(bindBean, bindCountDown))
                // Block until the bind callback reports its result
                bindCountDown.await()
                bindBean
            }
        }.await()
         // A failed bind stops the check and passes the callback's tip to the UI with code 400.
         if (!bindBean.result) {
            XLog.d("\u8BBE\u5907\u7ED1\u5B9A\u5931\u8D25: ${bindBean.tip}")
            viewModel.downloadLiveData.value = BluetoothUpgradeViewModel.DownFirmwareBean(400, bindBean.tip, null)
            return
        }

        //版本信息
        val sn = viewModel.firmwareInfo.sn
        val result = getPackageSnList(sn)
        // Only the first record is used, and an empty list means no package exists, which is
        // reported as state 200.
        if (result.data!!.records.size == 0) {//没有版本信息
            viewModel.stateLiveData.value = 200
            return
        } else {
            val softId = result.data!!.records[0].maxUpdateVersionSoftId
            viewModel.firmwareInfo.describe = result.data!!.records[0].softName
            viewModel.firmwareInfo.remoteVersion = result.data!!.records[0].maxVersion
            viewModel.firmwareInfo.softCode = result.data!!.records[0].softCode

            val packageDesrcibe = getPackageDescribe(softId)
            // An entry of valueType 3 replaces the name taken from the record, and if there are
            // several, the last one wins.
            for (item in packageDesrcibe.data!!.otherExplain) {
                if (item.valueType == 3) {
                    viewModel.firmwareInfo.describe = item.textDescription
                }
            }

            val packageInfo = getPackageInfo(viewModel.firmwareInfo.sn, softId)
            viewModel.firmwareInfo.fileUrl = packageInfo.data!!.url
        }

        delay(500L)
        // The device's current version is read from its deviceModel, with an empty string as the
        // fallback.
        val crtVersion = VersionTool.formatVersion(BaseApplication.getInstance().activeBluetoothService?.deviceModel ?: "")
        val remotelVersion = VersionTool.formatVersion(viewModel.firmwareInfo.remoteVersion)
        // Both sides are compared as floats, and any parse failure is logged and counts as no
        // upgrade.
        val upgradeResult = try {
            VersionTool.formatVersion(remotelVersion).toFloat() > VersionTool.formatVersion(crtVersion).toFloat()
        } catch (e: Exception) {
            XLog.e("对比固件版本异常: ${e.message}")
            false
        }
        if (upgradeResult) {     //需要升级
            // Strips a leading V, so "V2.3" becomes "2.3". A bare "V" or a non-numeric string
            // falls back to "1.0", while "2.3" passes unchanged.
            val firmwareDir = if (viewModel.firmwareInfo.remoteVersion.uppercase().startsWith("V")) {
                if (viewModel.firmwareInfo.remoteVersion.length > viewModel.firmwareInfo.remoteVersion.indexOf("V", ignoreCase = true) + 1) {
                    viewModel.firmwareInfo.remoteVersion.substring(viewModel.firmwareInfo.remoteVersion.indexOf("V", ignoreCase = true) + 1)
                } else {
                    "1.0"
                }
            } else {
                try {
                    viewModel.firmwareInfo.remoteVersion.toFloat()
                    viewModel.firmwareInfo.remoteVersion
                } catch (e: Exception) {
                    "1.0"
                }
            }
            viewModel.unzipDir = firmwareDir
            viewModel.updateInfoLiveData.value = UpdateInfoBean(true, viewModel.firmwareInfo.softCode, viewModel.firmwareInfo.describe, viewModel.unzipDir, crtVersion)
        } else {             //不需要升级
            viewModel.stateLiveData.value = 200
        }
    }
}
