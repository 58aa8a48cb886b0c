/*
 * Downloads the file named by the work intent into the app's external downloads folder, unless a
 * database record for that URL points at a file that still exists. onHandleWork runs on the
 * JobIntentService work thread: it starts an Aria task, then blocks on doneLatch. The latch is
 * released by onTaskComplete, onTaskFail or exitEvent, and each of them sets finishCode first.
 * Progress and the result are posted as FileEvent on EventBus: 101 at the start, 102 for progress,
 * then 200, 400 or 1. onCreate registers the service with both Aria and EventBus, and onDestroy
 * unregisters it from both.
 */
package com.dorritro.btmobile.lib.service

import android.content.Intent
import android.os.Environment
import android.util.Log

import androidx.core.app.JobIntentService

import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.common.HttpOption
import com.arialyy.aria.core.download.DownloadTaskListener
import com.arialyy.aria.core.task.DownloadTask
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.db.AppDatabase
import com.dorritro.btmobile.lib.db.entity.FileEntity
import com.dorritro.btmobile.lib.service.bean.DownloadServiceEvent
import com.dorritro.btmobile.lib.service.bean.FileEvent
import com.dorritro.lms.sdk.LMS

import java.io.File
import java.util.concurrent.CountDownLatch

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FileAriaService : JobIntentService(), DownloadTaskListener {
    var url = ""
    var saveDir = ""
    var fileName = ""
    var taskId = 0L
    //结束状态码
    var finishCode = 0
    /**
     * A fresh single-count latch is made before each download, because a latch that was already
     * counted down would let await return at once for the next intent.
     */
    var doneLatch = CountDownLatch(1)


    override fun onHandleWork(intent: Intent) {
        Log.i("123", "JobIntentService onHandleWork() thread:" + Thread.currentThread().getName())

        // getExternalFilesDir returns null when external storage is unavailable, and the !! then
        // throws.
        val downloadsDir = baseContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        this.saveDir = downloadsDir!!.absoluteFile.toString()
        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url")!!
            fileName = intent.getStringExtra("file_name")!!
            Log.w("download", "download:$url")
            Log.w("download", "apkDir:$saveDir")

            val fileDao = AppDatabase.getInstance(BaseApplication.instance.baseContext).fileDao()
            val list = fileDao.queryByUrl(url)
            //检查文件是否存在,如果存在,直接返回路径
            val entity = list.getOrNull(0)
            // Only the first record for the URL is checked; if its file is gone, the code falls
            // through to a new download.
            if (entity != null && File(entity.path).exists()) {
                Log.w("download", "文件已存在,不用下载 $entity")
                EventBus.getDefault().post(FileEvent(200, url, entity.path))

                //清除不存在的文件的记录,不等它返回,异步
                val deleteUrl = url
                GlobalScope.launch {
                    //删除不存在的文件记录,如果有
                    AppDatabase.getInstance(BaseApplication.instance.baseContext).fileDao().queryByUrl(deleteUrl).forEach {
                        if (!File(it.path).exists()) {
                            AppDatabase.getInstance(BaseApplication.instance.baseContext).fileDao().deleteById(it.id)
                        }
                    }
                }
            }
            //下载
            else {
                Log.w("download", "download url:$url, name:$fileName")
                // Resetting finishCode stops a code left from an earlier intent from being
                // reported again.
                finishCode = 0
                doneLatch = CountDownLatch(1)
                EventBus.getDefault().post(FileEvent(101, url))
                val httpHeader = HttpOption()
                httpHeader.addHeader("Authorization", "Bearer ${LMS.getInstance().getToken()}")
                httpHeader.addHeader("language", "en-WW")

                //创建下载任务; create() gives -1 when the task cannot be made. The latch is then
                // released with code 400, as a failed task releases it.
                taskId = Aria.download(this).load(url).option(httpHeader)
                    .setFilePath("$saveDir${File.separator}$fileName").create()
                if (taskId == -1L) onTaskFail(null, null)

                Log.w("download", "start taskId: $taskId")

                //阻塞,保证service不退出
                doneLatch.await()

                val path = "$saveDir/$fileName"
                Log.w("download", "文件下载结束: $path")
                // Sent once await returns, with finishCode 200, 400 or 1; the path goes out even
                // when the download failed or was cancelled.
                EventBus.getDefault().post(FileEvent(finishCode, url, path))
            }
        }
    }

    /**
     * Runs on the main thread while the work thread is parked in await, so this handler is what
     * lets a running download be ended early.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun exitEvent(event: DownloadServiceEvent) {
        if (event.action == 400) {
            //取消下载任务
            // Read on the main thread. It is the id stored by the work thread, or -1 when no task
            // was started.
            val id = taskId
            if (id != -1L) {
                Aria.download(this).load(id).cancel()
            }
            // Code 1 tells listeners the download was cancelled rather than finished or failed.
            finishCode = 1
            doneLatch.countDown()
        }
    }

    override fun onCreate() {
        super.onCreate()
        // 本服务实现 DownloadTaskListener, 由 Aria 回调任务状态
        Aria.download(this).register()

        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Aria.download(this).unRegister()
        EventBus.getDefault().unregister(this)
        Log.i("123", "JobIntentService onDestroy()")
    }

    /** Aria 任务回调: 完成时记录文件并结束等待, 失败时以 400 结束 */
    override fun onTaskComplete(task: DownloadTask) {
        // The record takes this service's url through the qualified this, because inside apply a
        // bare url would mean the entity's own field; the path comes from Aria's task.
        val done = FileEntity().apply {
            name = fileName
            url = this@FileAriaService.url
            path = task.filePath
            createTime = System.currentTimeMillis()
        }
        // The insert is not awaited, so the 200 event can be posted before the record is stored.
        GlobalScope.launch { AppDatabase.getInstance(BaseApplication.instance.baseContext).fileDao().insert(done) }
        finishCode = 200
        doneLatch.countDown()
    }

    override fun onTaskFail(task: DownloadTask?, e: Exception?) {
        finishCode = 400
        doneLatch.countDown()
    }

    /**
     * These callbacks do nothing; onTaskStop and onTaskCancel leave the latch alone, and a cancel
     * through exitEvent releases it there instead.
     */
    override fun onWait(task: DownloadTask) {}
    override fun onPre(task: DownloadTask) {}
    override fun onTaskPre(task: DownloadTask) {}
    override fun onTaskResume(task: DownloadTask) {}
    override fun onTaskStart(task: DownloadTask) {}
    override fun onTaskStop(task: DownloadTask) {}
    override fun onTaskCancel(task: DownloadTask) {}
    override fun onTaskRunning(task: DownloadTask) {
        // Called again and again while the task runs; each 102 event carries the percent with an
        // empty path.
        EventBus.getDefault().post(FileEvent(102, url, "", task.percent))
    }
    override fun onNoSupportBreakPoint(task: DownloadTask) {}
}
