package com.dorritro.btmobile.lib.service

import android.content.Intent
import android.os.Environment
import android.util.Log

import androidx.core.app.JobIntentService
import androidx.transition.CanvasUtils

import com.arialyy.annotations.TaskEnum
import com.arialyy.aria.core.AriaManager
import com.arialyy.aria.core.command.CancelCmd
import com.arialyy.aria.core.common.HttpOption
import com.arialyy.aria.core.common.ProxyHelper
import com.arialyy.aria.core.common.controller.BuilderController
import com.arialyy.aria.core.common.controller.FeatureController
import com.arialyy.aria.core.common.controller.NormalController
import com.arialyy.aria.core.download.DownloadGroupTaskListener
import com.arialyy.aria.core.download.DownloadReceiver
import com.arialyy.aria.core.download.DownloadTaskListener
import com.arialyy.aria.core.download.target.DTargetFactory
import com.arialyy.aria.core.download.target.HttpBuilderTarget
import com.arialyy.aria.core.download.target.HttpNormalTarget
import com.arialyy.aria.core.event.EventMsgUtil
import com.arialyy.aria.core.inf.AbsReceiver
import com.arialyy.aria.core.scheduler.M3U8PeerTaskListener
import com.arialyy.aria.core.scheduler.SubTaskListener
import com.arialyy.aria.core.scheduler.TaskInternalListenerInterface
import com.arialyy.aria.core.scheduler.TaskSchedulers
import com.arialyy.aria.util.ALog
import com.arialyy.aria.util.ComponentUtil
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.db.AppDatabase
import com.dorritro.btmobile.lib.service.bean.DownloadServiceEvent
import com.dorritro.btmobile.lib.service.bean.FileEvent
import com.dorritro.lms.sdk.LMS

import java.io.File
import java.util.Objects
import java.util.concurrent.CountDownLatch

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FileAriaService : JobIntentService() {
    var url = ""
    var saveDir = ""
    var fileName = ""
    var taskId = 0L
    //结束状态码
    var finishCode = 0
    var doneLatch = CountDownLatch(1)


    override fun onHandleWork(intent: Intent) {
        Log.i("123", "JobIntentService onHandleWork() thread:" + Thread.currentThread().getName())

        val downloadsDir = baseContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        // getExternalFilesDir returns null when shared storage is unavailable, and this then
        // throws.
        this.saveDir = downloadsDir!!.absoluteFile.toString()
        // Intents without "url" do nothing. A "url" without "file_name" throws at the next line.
        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url")!!
            fileName = intent.getStringExtra("file_name")!!
            Log.w("download", "download:$url")
            Log.w("download", "apkDir:$saveDir")

            val fileDao = AppDatabase.getInstance(BaseApplication.instance.baseContext).fileDao()
            val list = fileDao.queryByUrl(url)
            //检查文件是否存在,如果存在,直接返回路径
            val entity = list.getOrNull(0)
            // Only the first stored record for the url is checked. If that file is gone, the url
            // is downloaded again even when a later record's file exists.
            if (entity != null && File(entity.path).exists()) {
                Log.w("download", "文件已存在,不用下载 $entity")
                EventBus.b().f(FileEvent(200, url, entity.path))

                //清除不存在的文件的记录,不等它返回,异步
                val deleteUrl = url
                // Runs in GlobalScope, so the cleanup is not tied to the service and may outlive
                // it.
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
                // Code 101 is posted before the task is created. The final event carries
                // finishCode.
                EventBus.b().f(FileEvent(101, url))
                val httpHeader = HttpOption()
                httpHeader.a("Authorization", "Bearer ${LMS.getInstance().getToken()}")
                httpHeader.a("language", "en-WW")

                //创建下载任务
                Objects.requireNonNull(CanvasUtils.q(this))
                ComponentUtil.b().a(1)
                Objects.requireNonNull(DTargetFactory.a())
                val target = HttpBuilderTarget(url)
                target.b.b().a(httpHeader)
                target.d.c.j = "$saveDir${File.separator}$fileName"
                val controller: FeatureController = synchronized(target) {
                    if (target.c == null) {
                        target.c = BuilderController(target.b)
                    }
                    target.c
                }
                controller.c = 1
                // Falls back to -1 when controller.a() is false. The thread still waits on the
                // latch afterwards.
                taskId = if (controller.a()) {
                    EventMsgUtil.a().b(CanvasUtils.p(controller.b, 178, controller.b()))
                    controller.b.d.b
                } else {
                    -1L
                }

                Log.w("download", "start taskId: $taskId")

                //阻塞,保证service不退出
                doneLatch.await()

                // Same location as the save path set above. It is reported even when the download
                // was cancelled with code 1.
                val path = "$saveDir/$fileName"
                Log.w("download", "文件下载结束: $path")
                EventBus.b().f(FileEvent(finishCode, url, path))
            }
        }
    }

    /**
     * Delivered on the main thread while onHandleWork blocks the work thread, so the cancel can
     * still arrive and release the latch. Any other action is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun exitEvent(event: DownloadServiceEvent) {
        if (event.action == 400) {
            //取消下载任务
            val receiver: DownloadReceiver = CanvasUtils.q(this)
            // Read on the main thread. It is the id stored by the work thread, or -1 when no task
            // was started.
            val id = taskId
            Objects.requireNonNull(receiver)
            ComponentUtil.b().a(1)
            Objects.requireNonNull(DTargetFactory.a())
            val target = HttpNormalTarget(id)
            val controller: FeatureController = synchronized(target) {
                if (target.c == null) {
                    target.c = NormalController(target.b)
                }
                target.c
            }
            controller.c = 4
            if (controller.a()) {
                val cmd = CanvasUtils.p(controller.b, 180, controller.b()) as CancelCmd
                Objects.requireNonNull(cmd)
                EventMsgUtil.a().b(cmd)
            }
            // Set before countDown so the waiting thread reads 1 and reports it in its FileEvent.
            // Otherwise finishCode stays 0.
            finishCode = 1
            doneLatch.countDown()
        }
    }

    override fun onCreate() {
        super.onCreate()
        val receiver: AbsReceiver = CanvasUtils.q(this)
        val obj = receiver.b
        if (obj == null) {
            ALog.b(receiver.a, String.format("register【%s】观察者为空", receiver.c))
        } else if (obj is TaskInternalListenerInterface) {
            //当观察者是接口的实现类时
            ProxyHelper.c().b(receiver.b.javaClass)
            if (receiver.b is DownloadTaskListener) {
                TaskSchedulers.a().f(receiver.b, TaskEnum.DOWNLOAD)
            }
            if (receiver.b is DownloadGroupTaskListener) {
                TaskSchedulers.a().f(receiver.b, TaskEnum.DOWNLOAD_GROUP)
            }
            if (receiver.b is M3U8PeerTaskListener) {
                TaskSchedulers.a().f(receiver.b, TaskEnum.M3U8_PEER)
            }
            if (receiver.b is SubTaskListener) {
                TaskSchedulers.a().f(receiver.b, TaskEnum.DOWNLOAD_GROUP_SUB)
            }
        } else {
            val aliasSet = ProxyHelper.c().b(receiver.b.javaClass)
            if (aliasSet.isNotEmpty()) {
                for (key in aliasSet) {
                    if (key == 1) {
                        TaskSchedulers.a().f(receiver.b, TaskEnum.DOWNLOAD)
                    } else if (key == 2) {
                        TaskSchedulers.a().f(receiver.b, TaskEnum.DOWNLOAD_GROUP)
                    } else if (key == 4) {
                        TaskSchedulers.a().f(receiver.b, TaskEnum.M3U8_PEER)
                    } else if (key == 5) {
                        TaskSchedulers.a().f(receiver.b, TaskEnum.DOWNLOAD_GROUP_SUB)
                    }
                }
            } else {
                ALog.b(
                    receiver.a, "没有Aria的注解方法，详情见：https://aria.laoyuyu.me/aria_doc/other/annotaion_invalid.html"
                )
            }
        }

        // Registered here and unregistered in onDestroy, so cancel events reach this instance for
        // its whole life.
        EventBus.b().j(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        val receiver: DownloadReceiver = CanvasUtils.q(this)
        if (receiver.d) {
            receiver.c()
        }
        AriaManager.b.d(receiver.b)
        EventBus.b().l(this)
        Log.i("123", "JobIntentService onDestroy()")
    }
}
