/*
 * Unpacks a downloaded firmware zip into a BTCore folder, one per softCode, under the app's
 * external Downloads directory, then picks the firmware file from it. Control runs from the zip
 * check, through extraction, to a newest-first scan for a .BIN name. The first match sets
 * firmwareName and firmwarePath on the view model and is saved to the database by a coroutine on
 * the IO dispatcher.
 */
package com.dorritro.module.battery.activity.upgrade

import android.os.Environment
import android.util.Log


import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ZipUtils
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.app.BaseApplication

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 解压固件到应用下载目录
 * @param filePath String 下载完成后固件文件路径(zip压缩包)
 * @return Boolean 是否解压出固件文件
 */
suspend fun BluetoothUpgradeViewModel.unZip(scope: CoroutineScope, filePath: String, version:String): Boolean {
    val checkFileDirPath = BaseApplication.instance.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.absolutePath+File.separator+"BTCore"+File.separator+firmwareInfo.softCode

    val zipFile = File(filePath)
    // A missing path or a directory fails early with a tip message rather than a toast.
    if (!zipFile.isFile) {
        tipEvent.value = "download file error"
        return false
    }
    // Errors are toasted and logged, and no firmware file is reported.
    try {
        ZipUtils.unzipFileByKeyword(FileUtils.getFileByPath(filePath), FileUtils.getFileByPath(checkFileDirPath), null)
    } catch (e: Exception) {
        ToastUtils.showShort("解压异常")
        XLog.d("解压异常:"+e.message)
        return false
    }
    val checkFileDir = File(checkFileDirPath)
    if (checkFileDir.isDirectory) {
        val checkDirFiles = checkFileDir.listFiles()!!.sortedByDescending { it.lastModified() }
        if (checkDirFiles.isEmpty()) {
            XLog.d("解压后无文件,目标文件$filePath")
        }
        checkDirFiles.forEach { pkgFile ->
            Log.w("123","解压文件"+pkgFile.name)
            // Case-insensitive match anywhere in the name; the most recently modified match
            // wins.
            if (pkgFile.name.uppercase().contains(".BIN")) {
                if (pkgFile.name.split(".").isNotEmpty()) {
                    val name = pkgFile.name.split(".")
                    // For "fw_v2.bin" the last dot segment is "bin", so firmwareName becomes
                    // "fw_v2".
                    val endName = pkgFile.name.split(".")[name.size -1]
                    firmwareName = pkgFile.name.removeSuffix(".${endName}")
                }else{
                    firmwareName = pkgFile.name
                }

                firmwarePath = pkgFile.absolutePath
                // Launched without waiting, so true can return before the record is written.
                scope.launch(Dispatchers.IO) {
                    insertCoreEntity(pkgFile,version)
                }
                return true
            }
        }
    }
    // Reached when the folder is absent or no file name contains .BIN.
    return false
}
