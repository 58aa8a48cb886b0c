/*
 * Callable that queues a one-time WorkManager job running ApkWorker to download the new version's
 * apk.
 */
package com.dorritro.btmobile.lib.ktbase

import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.event.VersionEvent
import com.dorritro.btmobile.lib.service.ApkWorker

/**
 * 通过 WorkManager 下载新版本 apk
 */
class VersionDownloadAction(private val activity: BaseActivity, private val event: VersionEvent) : () -> Unit {
    override fun invoke() {
        val url = event.url
        val version = event.version
        // For version "2.1" the worker gets file_name "BTMobilePros_2.1.apk" together with the
        // url.
        val data = Data.Builder()
            .putString("url", url)
            .putString("file_name", "BTMobilePros_$version.apk")
            .build()
        val request = OneTimeWorkRequest.Builder(ApkWorker::class.java)
            .setInputData(data)
            .build()
        // Unique name "download_apk" with KEEP means a repeat call is ignored while a download is
        // queued or running.
        WorkManager.getInstance(BaseApplication.getInstance().baseContext)
            .beginUniqueWork("download_apk", ExistingWorkPolicy.KEEP, request)
            .enqueue()
    }
}
