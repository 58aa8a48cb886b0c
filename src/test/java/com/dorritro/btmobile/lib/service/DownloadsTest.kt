/*
 * Checks the download paths: FileOkhttpService for firmware packages, ApkWorker for app packages,
 * and FileAriaService for PDF reports. Each test runs against a fresh database and a stub server
 * and captures EventBus traffic in a shared EventLog, which setUp starts and tearDown stops.
 * Downloads run through runWork or startWorker, and the test waits on the returned future.
 * Outcomes are read from FileEvent and ApkEvent posts, from the requests the server records, and
 * from rows in the file table. A URL that already has a file row is answered from the cache with
 * no request to the server.
 */
package com.dorritro.btmobile.lib.service

import android.Manifest
import android.content.Intent
import android.os.Environment
import androidx.work.Data
import androidx.work.ListenableWorker
import com.alibaba.fastjson.JSONObject
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bluetooth.EventLog
import com.dorritro.btmobile.lib.bluetooth.startWorker
import com.dorritro.btmobile.lib.bluetooth.waitFor
import com.dorritro.btmobile.lib.db.AppDatabase
import com.dorritro.btmobile.lib.db.entity.FileEntity
import com.dorritro.btmobile.lib.db.offMain
import com.dorritro.btmobile.lib.db.resetDb
import com.dorritro.btmobile.lib.service.bean.ApkEvent
import com.dorritro.btmobile.lib.service.bean.FileEvent
import com.dorritro.btmobile.pros.runWork
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import stubs.host.MakerServer

@RunWith(RobolectricTestRunner::class)
class DownloadsTest {
    private lateinit var server: MakerServer
    /**
     * One log is used for the whole class; it is started in setUp so each test captures events
     * from its first download onward.
     */
    private val log = EventLog()
    /**
     * A getter, so each read uses the database created after resetDb.
     */
    private val fileDao get() = AppDatabase.getInstance(BaseApplication.instance).fileDao()

    @Before
    fun setUp() {
        resetDb()
        server = MakerServer().start()
        log.start()
    }

    @After
    fun tearDown() {
        log.stop()
        server.stop()
    }

    /**
     * Leaves out 101 and 102 events, which the apk test shows being posted along the way (102
     * carries the percent), and keeps each download's outcome events.
     */
    private fun finished(url: String) = log.all<FileEvent>().filter { it.url == url && it.action != 101 && it.action != 102 }

    @Test
    fun firmwarePackage_downloadedWithHeadersAndCachedByUrl() {
        val url = "${server.baseUrl}files/firmware/101.zip"
        val intent = Intent().putExtra("url", url).putExtra("file_name", "BTCore_1.zip")
        val job = runWork(FileOkhttpService::class.java, intent)
        waitFor(ms = 15000, what = "download") { job.isDone }
        // get() rethrows any failure from the work, so an error in the download fails the test
        // here.
        job.get()
        val done = finished(url).single()
        assertEquals(200, done.action)
        assertTrue(File(done.filePath).length() > 0)
        // After a successful download the file path is also posted as the url of an ApkEvent.
        assertEquals(done.filePath, log.all<ApkEvent>().last().url)
        val req = server.received("files/firmware/101.zip").single()
        assertEquals("en-WW", req.headers["language"])
        // Only the "Bearer" prefix is checked, so the token value itself is not fixed.
        assertTrue(req.headers["authorization"]!!.startsWith("Bearer"))
        // The file row is written after the download completes, so the test waits for it before
        // running the same download again.
        waitFor(what = "file row") { offMain { fileDao.queryByUrl(url).isNotEmpty() } }
        // second time: served from the cache, no new request
        val again = runWork(FileOkhttpService::class.java, intent)
        waitFor(what = "cached") { again.isDone }
        assertEquals(1, server.received("files/firmware/101.zip").size)
        // The cached run still posts an outcome event, which makes two, while the server saw only
        // one request.
        assertEquals(2, finished(url).size)
    }

    @Test
    fun apkPackage_zipUnpackedToApkWithProgressAndApkEvent() {
        server.addAppPackage("BTMOBILEPROS", 7, "1.0.7")
        val url = "${server.baseUrl}files/app/7.zip"
        // The same hand-built worker runner as the Bluetooth test, here with the url and file name
        // as input data.
        val (_, result) = startWorker(Data.Builder().putString("url", url).putString("file_name", "BTMobilePros_1.0.7.apk").build()) { c, p -> ApkWorker(c, p) }
        waitFor(ms = 15000, what = "apk worker") { result.isDone }
        assertTrue(result.get() is ListenableWorker.Result.Success)
        val apk = log.all<ApkEvent>().single()
        assertEquals(200, apk.code)
        // The stored path is the apk unpacked from the zip, not the zip and not the requested file
        // name.
        assertTrue(apk.url.endsWith("app-1.0.7.apk") && File(apk.url).exists())
        assertTrue(log.all<FileEvent>().any { it.action == 101 && it.url == url })
        assertTrue(log.all<FileEvent>().any { it.action == 102 && it.percent == 100 })
        waitFor(what = "file row") { offMain { fileDao.queryByUrl(url).isNotEmpty() } }
        assertEquals(apk.url, offMain { fileDao.queryByUrl(url).first().path })
    }

    @Test
    fun pdfReport_cachedRefusedAndQueuedDownloads() {
        val dir = BaseApplication.instance.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
        val pdf = File(dir, "pdf_1.pdf").apply { writeText("%PDF-1.4") }
        val cached = "${server.baseUrl}files/report/cached.pdf"
        // A row whose url maps to an existing file makes the next download of that url a cache
        // hit.
        offMain { fileDao.insert(FileEntity().apply { url = cached; path = pdf.absolutePath; name = pdf.name }) }
        val first = runWork(FileAriaService::class.java, Intent().putExtra("url", cached).putExtra("file_name", "pdf_2.pdf"))
        waitFor(what = "cached pdf") { first.isDone }
        // The cache hit answers with the stored path, not with the requested "pdf_2.pdf".
        assertEquals(FileEvent(200, cached, pdf.absolutePath), finished(cached).single())
        // Each report is added to the stub server before its PDF url is built; the two urls are
        // then destructured in order.
        val (r1, r2) = listOf("r1", "r2").map { id ->
            server.reports += JSONObject().apply { put("testReportId", id); put("testTime", "2026-01-02 10:00:00") }
            "${server.baseUrl}files/report/$id.pdf"
        }
        // without storage permission the downloader makes no task: the download ends with 400
        val refused = runWork(FileAriaService::class.java, Intent().putExtra("url", r1).putExtra("file_name", "pdf_3.pdf"))
        waitFor(what = "refused") { refused.isDone }
        assertEquals(400, finished(r1).single().action)
        // Clearing the events makes finished(r1) below count only the second, permitted download
        // of r1.
        log.events.clear()
        // two downloads queued on one service: each waits for its own file
        shadowOf(BaseApplication.instance).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Registers storage stats for the download directory so that a free-space lookup there
        // does not fail under Robolectric.
        ShadowStatFs.registerStats(dir, 1000, 1000, 1000)
        server.filesPerSecond = 600
        // Both intents go to one runWork call, so the two downloads share one service.
        runWork(FileAriaService::class.java, Intent().putExtra("url", r1).putExtra("file_name", "pdf_4.pdf"),
            Intent().putExtra("url", r2).putExtra("file_name", "pdf_5.pdf"))
        waitFor(ms = 20000, what = "both downloaded") { finished(r2).isNotEmpty() }
        for (done in listOf(finished(r1).single(), finished(r2).single())) {
            assertEquals(200, done.action)
            // Each file holds PDF content, so neither download wrote the other's file.
            assertTrue(File(done.filePath).readText().startsWith("%PDF"))
        }
    }
}
