/*
 * Downloads a zip from the "url" input with RxHttp, unzips it beside the download, saves the first
 * extracted file in the database and reports each stage through EventBus. doWork blocks its worker
 * thread on finishLatch while an IO coroutine runs the steps. Inside it, a second coroutine
 * collects the download flow and counts downloadLatch down on download failure, on an empty unzip
 * result and on success. downloadStatus and apkPath are written by that collector and read only
 * after downloadLatch.await. FileEvent codes used here are 101 start, 102 progress, 200 success
 * and 400 failure.
 */
package com.dorritro.btmobile.lib.service

import android.content.Context
import android.os.Environment
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ZipUtils
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.db.AppDatabase
import com.dorritro.btmobile.lib.db.entity.FileEntity
import com.dorritro.btmobile.lib.service.bean.ApkEvent
import com.dorritro.btmobile.lib.service.bean.FileEvent
import com.dorritro.btmobile.lib.utils.toHexString
import java.io.File
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import rxhttp.toDownloadFlow
import rxhttp.wrapper.param.RxHttp

class ApkWorker(val appContext: Context, params: WorkerParameters) :
    Worker(appContext, params) {

    private var workJob: Job? = null

    /**
     * Stays 0 until the collector sets 200 or 400; only 200 leads to an ApkEvent.
     */
    private var downloadStatus = 0

    //下载保存目录
    private var downloadDir: String = ""

    private var apkUrl: String = ""
    private var fileName: String = ""
    private var apkPath: String = ""

    /**
     * Holds a single count, so the first countDown from the collector releases the await in the
     * outer coroutine.
     */
    private var downloadLatch: CountDownLatch = CountDownLatch(1)
    /**
     * Counted down only after the result has been posted, which lets doWork return.
     */
    private val finishLatch: CountDownLatch = CountDownLatch(1)

    override fun doWork(): Result {
        workJob = CoroutineScope(Dispatchers.IO).launch {
            delay(300)
            apkUrl = inputData.getString("url") ?: ""
            fileName = inputData.getString("file_name")!!
            XLog.d("启动任务下载 url: $apkUrl, name: $fileName")
            if (apkUrl.endsWith(".zip")) {
               XLog.d("下载资源是zip")
            }
            EventBus.getDefault().post(FileEvent(101, apkUrl))
            getDownloadDir(appContext)
            // The file is always saved as <base>.zip, whatever fileName's extension is; for
            // example "demo.apk" becomes downloadDir/demo.zip. A name with no dot makes
            // lastIndexOf return -1, and substring then throws.
            val downloadPath = File(downloadDir, fileName.substring(0, fileName.lastIndexOf(".")) + ".zip")
            XLog.d("下载文件路径: ${downloadPath.absolutePath}")
            if (downloadPath.exists()) {
                downloadPath.delete()
            }

            CoroutineScope(Dispatchers.IO).launch {
                RxHttp.get(apkUrl)
                    .toDownloadFlow(downloadPath.absolutePath, true) {
                        XLog.d("下载进度: $it")
                        EventBus.getDefault().post(FileEvent(102, apkUrl, "", it.progress))
                    }
                    .catch {
                        XLog.d("下载失败: ${it.message}")
                        downloadStatus = 400
                        EventBus.getDefault().post(FileEvent(400, apkUrl))
                        downloadLatch.countDown()
                    }.collect {
                        XLog.d("下载完成: $it")
                        var unzipFilePath = ""
                        try {
                            // 解压文件夹
                            val unzipFile =
                                File(downloadDir + "/" + fileName.substring(0, fileName.lastIndexOf(".")))
                            ZipUtils.unzipFileByKeyword(downloadPath, unzipFile, null)
                            val unzipFileList = unzipFile.listFiles()
                            // first() throws on an empty array; the catch below then leaves
                            // unzipFilePath empty. Only a regular file is accepted, so a folder as
                            // the first entry also counts as failure.
                            val afile = unzipFileList?.first()
                            if (afile != null && afile.isFile) {
                                XLog.d("解压后的apk: ${afile.absolutePath}")
                                unzipFilePath = afile.absolutePath
                            }
                        } catch (e: Exception) {
                            XLog.d("解压后文件异常: ${e.message}")
                        }
                        apkPath = unzipFilePath
                        // An empty path is reported as failure, and return@collect skips the
                        // database insert and the success event.
                        if (apkPath.isEmpty()) {
                            downloadStatus = 400
                            EventBus.getDefault().post(FileEvent(400, apkUrl))
                            downloadLatch.countDown()
                            return@collect
                        }
                        val apkFile = File(apkPath)
                        XLog.d("下载完成: $apkPath")
                        // The MD5 and the insert run in a coroutine that nobody awaits, so the
                        // success events below may be posted before the row is stored.
                        CoroutineScope(Dispatchers.IO).launch {
                            val fileMd5 = FileUtils.getFileMD5(apkFile)
                            val file = FileEntity().apply {
                                name = fileName
                                md5  = fileMd5.toHexString(":")
                                path = apkPath
                                url  = apkUrl
                                createTime = System.currentTimeMillis()
                            }
                            AppDatabase.getInstance(BaseApplication.instance.baseContext).fileDao().insert(file)
                        }

                        downloadStatus = 200
                        EventBus.getDefault().post(FileEvent(200, apkPath))
                        downloadLatch.countDown()
                    }
            }
            //等待下载完成
            downloadLatch.await()
            XLog.d("文件下载结束: $apkPath")
            if (downloadStatus == 200) {
                EventBus.getDefault().post(ApkEvent(apkPath, 200))
            } else {
                XLog.e("下载错误，删除apk")
                // Deletes only what apkPath names; the downloaded zip and the extracted folder
                // stay on disk.
                FileUtils.delete(apkPath)
            }
            finishLatch.countDown()
            // keeps the job running until doWork cancels it
            while (true) {
                delay(100)
            }
        }
        finishLatch.await()
        if (workJob?.isActive == true) {
            workJob?.cancel()
            workJob = null
        }
        // Reports success even when the download failed; the real outcome reaches listeners only
        // through the events.
        return Result.success()
    }

    private fun getDownloadDir(mContext: Context) {
        // getExternalFilesDir returns null when shared storage is unavailable, and the !! then
        // throws inside the coroutine.
        downloadDir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
            .absoluteFile.toString()
    }
}
