/*
 * Shows a PDF in two modes. With a "file_url" extra, it offers a share button for the URL and,
 * after a storage permission request, loads the file from a local copy recorded in AppDatabase or
 * queues FileAriaService to download it. Download progress comes back as FileEvent posts, which
 * update the progress views and load the finished file. Without the extra, it shows the bundled
 * "app_manual.pdf" asset. The screen stays on only while the activity is resumed.
 */
package com.dorritro.btmobile.pros

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.core.app.JobIntentService
import com.arialyy.aria.core.Aria
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.db.AppDatabase
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.btmobile.lib.service.FileAriaService
import com.dorritro.btmobile.lib.service.bean.DownloadServiceEvent
import com.dorritro.btmobile.lib.service.bean.FileEvent
import java.io.File
import kotlinx.android.synthetic.main.activity_pdf.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/app/pdf")
class PdfActivity : BaseActivity() {

    /**
     * Empty unless the launch intent has "file_url"; fileEvent ignores any event whose url does
     * not equal it.
     */
    var fileUrl = ""

    override fun getLayoutId(): Int = R.layout.activity_pdf

    override fun initData() {}

    override fun initView() {
        if (intent.hasExtra("file_url")) {
            setTitleText("")
            fileUrl = intent.getStringExtra("file_url")!!

            menuImg!!.visibility = View.GONE
            msgImg!!.visibility = View.GONE
            userImg!!.visibility = View.VISIBLE
            userImg!!.setImageResource(R.drawable.ic_qr_share_svg)
            // Shares the URL as plain text rather than the downloaded file.
            userImg!!.setOnClickListener {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_TEXT, fileUrl)
                startActivity(Intent.createChooser(shareIntent, null))
            }

            // The emitted grant result is not checked; downPdf starts as soon as the request
            // emits.
            rxPermissions!!.request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).subscribe { downPdf(fileUrl) }
        } else {
            setTitleRes(R.string.home_tab_guide)
            menuLay.visibility = View.GONE

            // Asset mode hides the menu and never calls downPdf, so FileEvents cannot match the
            // empty fileUrl here.
            pdf_view.fromAsset("app_manual.pdf").enableSwipe(true).swipeHorizontal(false).enableDoubletap(true).defaultPage(0)
                .enableAnnotationRendering(false).password(null).scrollHandle(null).enableAntialiasing(true).spacing(0).load()
        }
    }

    /**
     * Uses the same viewer settings as the asset branch: vertical swipe, double tap, first page,
     * antialiasing, no spacing.
     */
    fun loadPdf(filePath: String) {
        pdf_view.fromFile(File(filePath)).enableSwipe(true).swipeHorizontal(false).enableDoubletap(true).defaultPage(0)
            .enableAnnotationRendering(false).password(null).scrollHandle(null).enableAntialiasing(true).spacing(0).load()
    }

    // 本地已有记录且文件存在时直接加载，否则交给下载服务
    fun downPdf(url: String) {
        // The database query runs on an IO thread, so the load has to be posted back with
        // runOnUiThread.
        GlobalScope.launch(Dispatchers.IO) {
            // Only the first record stored for the URL is checked; if its file has been deleted,
            // the PDF is downloaded again.
            val fileEntity = AppDatabase.getInstance(BaseApplication.instance.baseContext).fileDao().queryByUrl(url).firstOrNull()
            if (fileEntity != null && File(fileEntity.path).exists()) {  //已存在，直接加载
                Log.w("123", "文件已存在,不用下载 $fileEntity")
                runOnUiThread { loadPdf(fileEntity.path) }
            } else {
                // The current time in milliseconds makes each download's file name distinct, and
                // the service is queued under job id 1000.
                val fileName = "pdf_${System.currentTimeMillis()}.pdf"
                val intent = Intent()
                intent.putExtra("url", url)
                intent.putExtra("file_name", fileName)
                JobIntentService.enqueueWork(BaseApplication.instance, FileAriaService::class.java, 1000, intent)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun fileEvent(event: FileEvent) {
        // Events for other URLs are dropped, so downloads started elsewhere do not change this
        // screen.
        if (event.url == fileUrl) {
            when(event.action) {
                101 -> { // 开始
                    pdf_progress.progress = 1
                    pdf_progress.visibility = View.VISIBLE
                    pdf_loading.visibility = View.VISIBLE
                }
                102 -> { // 下载中
                    pdf_progress.visibility = View.VISIBLE
                    pdf_loading.visibility = View.VISIBLE
                    // A percent of 0 is shown as 1 so the bar is never empty while downloading; 45
                    // stays 45.
                    if (event.percent == 0) {
                        pdf_progress.progress = 1
                    } else {
                        pdf_progress.progress = event.percent
                    }
                }
                // On completion, the file path from the event is loaded and both progress views
                // are hidden; failure and unknown codes hide them without loading.
                200 -> { // 完成
                    hideLoading()
                    loadPdf(event.filePath)
                    pdf_progress.visibility = View.GONE
                    pdf_loading.visibility = View.GONE
                }
                400 -> { // 失败
                    hideLoading()
                    pdf_progress.visibility = View.GONE
                    pdf_loading.visibility = View.GONE
                }
                else -> {
                    pdf_progress.visibility = View.GONE
                    pdf_loading.visibility = View.GONE
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause, so the screen is kept on only while this activity is in the
        // foreground.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    override fun onPause() {
        super.onPause()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // A failure to unregister is only logged, so the post below still runs.
            Aria.download(this).unRegister()
        } catch (e: Exception) {
            Log.e("123", "PdfActivity Aria未知异常:${e.message}")
        }

        // Sent whenever the activity is destroyed, whether or not a download was started.
        EventBus.getDefault().post(DownloadServiceEvent(400))
    }
}
