/*
 * Handles a failed upgrade by deleting the firmware files and posting failure code -1 to
 * observers.
 */
package com.dorritro.module.battery.activity.upgrade

import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.bean.livedata.UpdatePackageBean

import java.io.File

/**
 * 升级失败处理
 */
 suspend fun BluetoothUpgradeViewModel.updateFailure() {
     try {
         File(firmwarePath).delete()
         // The stored record is found by the fileUrl that insertCoreEntity saves as fileId.
         findFileEntity(firmwareInfo.fileUrl)?.let { File(it.path).delete() }
     } catch (e: Exception) {
         XLog.d("删除固件文件异常:${e.message}")
     }
     packageLiveData.value = UpdatePackageBean(-1)
 }
