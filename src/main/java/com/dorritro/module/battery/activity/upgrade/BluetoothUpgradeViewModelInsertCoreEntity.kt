/*
 * Records an extracted firmware file in the local database, keyed by the download URL as fileId,
 * with its name, absolute path, version, MD5 and creation time.
 */
package com.dorritro.module.battery.activity.upgrade

import com.blankj.utilcode.util.FileUtils
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.db.AppDatabase
import com.dorritro.btmobile.lib.db.entity.BTCoreEntity
import com.dorritro.btmobile.lib.utils.toHexString

import java.io.File

 fun BluetoothUpgradeViewModel.insertCoreEntity(pkgFile: File, version: String) {
     val fileInfoEntity = BTCoreEntity().apply {
         name = firmwareName
         fileId = firmwareInfo.fileUrl
         path = pkgFile.absolutePath
         this.version = version
         md5 = FileUtils.getFileMD5(pkgFile).toHexString().lowercase().replace(' ', ':')
         createTime = System.currentTimeMillis()
     }
     // The insert runs on the caller's thread; unZip calls this inside a Dispatchers.IO coroutine.
     AppDatabase.getInstance(BaseApplication.instance.baseContext).btCoreDao().insert(fileInfoEntity)
 }
