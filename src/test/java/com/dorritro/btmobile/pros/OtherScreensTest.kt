/*
 * Robolectric tests for the policy, version, PDF, update-prompt and APK-install screens. Tests
 * that use the network start a local server with startServer, which points both the app and LMS at
 * it, and stop it in finally. The PDF download test installs WorkKeepingJobScheduler so it can
 * hold the download work queued for FileAriaService and run it itself. It then checks that a
 * second open is served from the Room file row without another request. Preferences are cleared
 * before each test.
 */
package com.dorritro.btmobile.pros

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.R as LR
import com.dorritro.btmobile.lib.db.AppDatabase
import com.dorritro.btmobile.lib.bluetooth.EventLog
import com.dorritro.btmobile.lib.db.offMain
import com.dorritro.btmobile.lib.service.FileAriaService
import com.dorritro.btmobile.lib.service.bean.FileEvent
import com.dorritro.lms.sdk.LMS
import com.github.barteksc.pdfviewer.PDFView
import java.io.File
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
class OtherScreensTest {
    @Before fun setUp() = freshPrefs()

    /**
     * Opens PolicyActivity with a theme type and a flag for whether the accept button shows.
     */
    private fun policy(type: Int, show: Boolean = false) = Robolectric.buildActivity(PolicyActivity::class.java,
        Intent(app, PolicyActivity::class.java).putExtra("key_theme_type", type).putExtra("key_show", show)).setup().get()

    @Test fun policy_serverStatement_elseBundledPage_acceptReturns200() {
        val server = startServer()
        try {
            val a = policy(2, show = true)
            val web = shadowOf(a.findViewById<WebView>(R.id.policy_web))
            // With the server up, the statement HTML comes from getAppTplByType and is loaded as
            // data. Policy type 2 is sent to the server as type "22".
            waitUntil(what = "statement") { web.lastLoadDataWithBaseURL != null }
            assertTrue(web.lastLoadDataWithBaseURL.data.contains("<h1>"))
            assertEquals("22", server.received("getAppTplByType").last().body.getString("type"))
            // Accepting sets result code 200 and finishes the activity.
            a.findViewById<View>(R.id.policy_ok_btn).performClick()
            assertEquals(200, shadowOf(a).resultCode)
            assertTrue(a.isFinishing)
        } finally { server.stop() }
        // Points LMS at an address the request cannot reach, so policy 3 falls back to the bundled
        // third_statement.html. Without the show flag the accept button is gone.
        com.dorritro.lms.sdk.utils.SPUtils.getInstance(app).put("KEY_BASE_URL", "http://127.0.0.1:9/")
        LMS.getInstance().setUrlType(false)
        val b = policy(3)
        assertEquals(View.GONE, b.findViewById<View>(R.id.policy_ok_btn).visibility)
        waitUntil(what = "fallback page") { shadowOf(b.findViewById<WebView>(R.id.policy_web)).lastLoadedUrl != null }
        assertEquals("file:///android_asset/web/third_statement.html", shadowOf(b.findViewById<WebView>(R.id.policy_web)).lastLoadedUrl)
    }

    @Test fun version_nameYearsAndStatements() {
        val a = Robolectric.buildActivity(VersionActivity::class.java).setup().get()
        assertEquals("1.0.0", a.findViewById<TextView>(R.id.version_code_text).text.toString())
        // The range ends at the current calendar year, so the assertion holds in any year.
        assertTrue(a.findViewById<TextView>(R.id.version_year_txt).text.contains("2020-" + Calendar.getInstance().get(Calendar.YEAR)))
        // The three statement items open PolicyActivity with key_theme_type 1, 2 and 3, in that
        // order.
        listOf(R.id.version_statement_item1_txt, R.id.version_statement_item2_txt, R.id.version_statement_item3_txt).forEachIndexed { i, id ->
            a.findViewById<View>(id).performClick()
            started()!!.let { assertEquals(PolicyActivity::class.java.name, it.component!!.className); assertEquals(i + 1, it.getIntExtra("key_theme_type", 0)) }
        }
    }

    @Test fun pdf_bundledManual() {
        val a = Robolectric.buildActivity(PdfActivity::class.java).setup().get()
        val pdf = a.findViewById<PDFView>(R.id.pdf_view)
        // With no file_url the bundled manual is read from assets; it has 2 pages.
        assertEquals("asset:app_manual.pdf", pdf.source)
        assertEquals(2, pdf.pageCount)
        assertEquals(a.getString(R.string.home_tab_guide), a.findViewById<TextView>(LR.id.toolbar_title).text.toString())
    }

    @Test @Config(shadows = [WorkKeepingJobScheduler::class])
    fun pdf_byUrl_downloadProgressThenFromRoomCache_share() {
        val server = startServer()
        val events = EventLog().start()
        try {
            // Registers report r1 so that the report PDF path serves a file.
            server.reports += JSONObject().apply { put("testReportId", "r1"); put("testTime", "2026-01-02 10:00:00") }
            val url = "${server.baseUrl}files/report/r1.pdf"
            // Slows the served file so the download produces progress events with a percent above
            // zero.
            server.filesPerSecond = 300
            shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            // Registers free space for the download directory.
            ShadowStatFs.registerStats(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!, 1000, 1000, 1000) // free storage
            // Navigates through ARouter as the app does and takes the resulting intent, so both
            // activities get the same file_url extra.
            val open = { ARouter.getInstance().build("/app/pdf").withString("file_url", url).navigation(app); started()!! }
            WorkKeepingJobScheduler.queued.clear()
            val a = Robolectric.buildActivity(PdfActivity::class.java, open()).setup().get()
            // The activity enqueues the download, and WorkKeepingJobScheduler captures it. runNext
            // then runs it in a new FileAriaService on a worker thread.
            waitUntil(what = "download queued") { WorkKeepingJobScheduler.queued.isNotEmpty() }
            WorkKeepingJobScheduler.runNext(FileAriaService::class.java)
            val pdf = a.findViewById<PDFView>(R.id.pdf_view)
            waitUntil(ms = 20000, what = "downloaded pdf") { pdf.source != null }
            assertTrue(events.all<FileEvent>().any { it.url == url && it.action == 102 && it.percent > 0 })
            assertEquals(View.GONE, a.findViewById<View>(R.id.pdf_loading).visibility)
            assertTrue(File(pdf.source).readText().startsWith("%PDF"))
            // offMain keeps the Room query off the main thread; exactly one file row for the URL
            // must appear.
            waitUntil(what = "file row") { offMain { AppDatabase.getInstance(app).fileDao().queryByUrl(url).size } == 1 }
            // Server hits are counted before the second open; an unchanged count and an empty
            // queue show that the cached file was used.
            val requests = server.received("files/report/r1.pdf").size
            val b = Robolectric.buildActivity(PdfActivity::class.java, open()).setup().get()
            waitUntil(what = "cached pdf") { b.findViewById<PDFView>(R.id.pdf_view).source == pdf.source }
            assertEquals(requests, server.received("files/report/r1.pdf").size)
            assertTrue(WorkKeepingJobScheduler.queued.isEmpty())
            // Here the toolbar button shares the file: the started chooser wraps a send intent
            // whose text is the URL.
            b.findViewById<View>(LR.id.toolbar_user_img).performClick()
            assertEquals(url, started()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        } finally { events.stop(); server.stop() }
    }

    @Test fun appUpdatePrompt_onceADay() {
        val server = startServer()
        try {
            server.addAppPackage(versionCode = 99, versionNo = "9.9.9", notes = "Faster tests")
            // A zero check date makes the daily version check due.
            SPUtils.getInstance().put("version_check_date", 0L)
            Robolectric.buildActivity(SplashActivity::class.java).setup()
            // Splash starts the main screen, and its intent is passed to a newly built
            // MainActivity.
            waitUntil(what = "main screen") { shadowOf(app).peekNextStartedActivity() != null }
            val a = Robolectric.buildActivity(MainActivity::class.java, started()).setup().get()
            waitUntil(ms = 15000, what = "upgrade dialog") { a.apkUpgradeDialog?.isShowing == true }
            val d = a.apkUpgradeDialog!!
            assertTrue(d.findViewById<TextView>(LR.id.dialog_apk_upgrade_subject).text.contains("9.9.9"))
            d.findViewById<View>(LR.id.dialog_apk_upgrade_close_btn).performClick()
            // Closing the dialog stores a non-zero check date. A second checkVersion on the same
            // day then sends no getAppUpatePack request.
            assertTrue(SPUtils.getInstance().getLong("version_check_date", 0L) > 0)
            val before = server.received("getAppUpatePack").size
            a.versionViewModel.checkVersion()
            Thread.sleep(500)
            assertEquals(before, server.received("getAppUpatePack").size)
        } finally { server.stop() }
    }

    @Test fun updateApk_asksUnknownSourcesElseInstalls() {
        val a = Robolectric.buildActivity(UpdateApkActivity::class.java).setup().get()
        // Without install permission the button opens the unknown-sources setting with request
        // code 1. Once it is allowed, the saved download_apk file is opened as a package archive
        // with request code 2.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(false)
        a.findViewById<View>(R.id.update_apk_btn).performClick()
        shadowOf(a).nextStartedActivityForResult.let { assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, it.intent.action); assertEquals(1, it.requestCode) }
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        val apk = File(app.getExternalFilesDir(null), "BTMobilePros_9.9.9.apk").apply { writeText("APK") }
        SPUtils.getInstance().put("download_apk", apk.path)
        a.findViewById<View>(R.id.update_apk_btn).performClick()
        shadowOf(a).nextStartedActivityForResult.let {
            assertEquals(Intent.ACTION_VIEW, it.intent.action)
            assertEquals("application/vnd.android.package-archive", it.intent.type)
            assertEquals(2, it.requestCode)
        }
    }
}
