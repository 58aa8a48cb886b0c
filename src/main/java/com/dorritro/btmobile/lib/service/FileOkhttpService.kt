/*
 * Downloads the file named by the intent's "url" and "file_name" extras into the app's external
 * Downloads directory, or reuses the file recorded in the database for that URL if it still exists
 * on disk. onHandleWork runs on the JobIntentService worker thread, starts the download on an IO
 * coroutine and then blocks on downloadLatch until the flow's catch or collect branch counts it
 * down, so queued requests run one after another. The coroutine passes its result back through the
 * shared downloadStatus field, which is read only after await returns. Outcomes go out over
 * EventBus as FileEvent, plus ApkEvent on success, and each completed download is stored as a
 * FileEntity.
 */
package com.dorritro.btmobile.lib.service

import android.content.Intent
import android.os.Environment
import android.util.Log
import androidx.core.app.JobIntentService
import com.blankj.utilcode.util.FileUtils
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.db.AppDatabase
import com.dorritro.btmobile.lib.db.entity.FileEntity
import com.dorritro.btmobile.lib.service.bean.ApkEvent
import com.dorritro.btmobile.lib.service.bean.FileEvent
import com.dorritro.lms.sdk.LMS
import java.io.File
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import rxhttp.toDownloadFlow
import rxhttp.wrapper.param.RxHttp

/**
 * 文件下载任务.
 * 同一时间仅执行一条下载任务，下载结束后才处理下一条.
 * 下载开始与结束通过 EventBus 发送 [FileEvent].
 */
class FileOkhttpService : JobIntentService() {

    /** 文件下载后保存至的目录 */
    private var downloadDir = ""
    /**
     * Taken from the "url" extra and used in every FileEvent posted for this request.
     */
    private var downloadUrl = ""

    /** 一次性Latch.每次下载使用新Latch，阻塞至下载结束 */
    private var downloadLatch = CountDownLatch(1)
    /** 下载状态 */
    private var downloadStatus: Int = 0

    /**
     * 处理下载请求，阻塞至下载结束后返回
     */
    override fun onHandleWork(intent: Intent) {
        // Computed again on each request; the !! throws if the external files directory is
        // unavailable.
        downloadDir = baseContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.absoluteFile.toString()
        if (intent.hasExtra("url")) {
            downloadUrl = intent.getStringExtra("url")!!
            val fileName = intent.getStringExtra("file_name")!!
            Log.w("download", "download:$downloadUrl")
            val fileEntityList = AppDatabase.getInstance(BaseApplication.instance.baseContext).fileDao().queryByUrl(downloadUrl)
            // When a URL has several records, only the last one returned by queryByUrl is checked
            // for reuse.
            val fileEntity = if (fileEntityList.isNotEmpty()) fileEntityList.last() else null
            if (fileEntity != null && File(fileEntity.path).exists()) {
                Log.w("download", "文件已存在,不用下载 ${fileEntity}")
                //文件已存在,开始安装
                EventBus.getDefault().post(
                    FileEvent(200, downloadUrl, fileEntity.path)
                )
                EventBus.getDefault().post(ApkEvent(fileEntity.path, 200))
            } else {
                XLog.d("启动任务download url: $downloadUrl, name: $fileName")
                // Code 101 announces the start of a download; the end is reported later with
                // downloadStatus.
                EventBus.getDefault().post(FileEvent(101, downloadUrl))
                val file = File(downloadDir, fileName)
                val allPath: String = file.absolutePath
                // Any older file with the same name is removed before the download writes to this
                // path.
                if (file.exists()){
                    file.delete()
                }
                val apkUrl = downloadUrl
                val filePath = allPath
                // A CountDownLatch cannot be reset, so each download needs a fresh one; reusing a
                // latch already at zero would let await return at once.
                downloadLatch = CountDownLatch(1)
                CoroutineScope(Dispatchers.IO).launch {
                    RxHttp.get(apkUrl)
                        .addHeader("Authorization", "Bearer ${LMS.getInstance().token}")
                        .addHeader("language", "en-WW")
                        .toDownloadFlow(filePath, true) {
                        XLog.d("下载进度: $it")
                    }.catch {
                        XLog.d("下载失败: ${it.message}")
                        // A failure sets 400 before releasing the latch, so the waiting thread
                        // reads it after await.
                        downloadStatus = 400
                        //下载失败，释放阻塞
                        downloadLatch.countDown()
                    }.collect { url ->
                        XLog.d("下载完成: $url")
                        //更新文件下载记录
                        val downFile = File(filePath)
                        run {
                            val fileEntity = FileEntity()
                            fileEntity.name = fileName
                            // Unsigned bytes keep the hex positive, so bytes 0x0A and 0xFF become
                            // "0a:ff"; signed 0xFF would print as "-1".
                            fileEntity.md5 = FileUtils.getFileMD5(downFile).asUByteArray().joinToString(":") { it.toString(16).padStart(2, '0') }
                            fileEntity.path = filePath
                            fileEntity.url = apkUrl
                            fileEntity.createTime = System.currentTimeMillis()
                            AppDatabase.getInstance(BaseApplication.instance.baseContext).fileDao().insert(fileEntity)
                        }
                        downloadStatus = 200
                        //下载成功，释放阻塞
                        downloadLatch.countDown()
                    }
                }

                //此处阻塞，待文件下载完成后才能触发下一个请求
                downloadLatch.await()

                // Built from the same directory and file name as filePath, so it names the file
                // the download wrote.
                val downloadPath = "$downloadDir/$fileName"
                XLog.d("文件下载结束: $downloadPath")
                //文件下载结束，事件触发
                EventBus.getDefault().post(FileEvent(downloadStatus, downloadUrl, downloadPath))

                // Only status 200 starts installation; any other status deletes the file at
                // downloadPath.
                if (downloadStatus == 200) {
                    //下载成功，触发开始安装
                    EventBus.getDefault().post(ApkEvent(downloadPath, 200))
                } else {
                    XLog.e("下载错误，删除apk")
                    FileUtils.delete(downloadPath)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i("123", "JobIntentService onDestroy()")
    }
}
