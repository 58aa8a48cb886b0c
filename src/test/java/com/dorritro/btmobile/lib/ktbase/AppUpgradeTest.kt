/*
 * Drives the in-app upgrade dialog from start to finish. A version notice on the screen's view
 * model opens the dialog, and its button enqueues a unique "download_apk" work item. FileEvent
 * posts on EventBus then stand in for the download: 102 with a percent, 200 with a file path, and
 * 400 for a failure. The test checks the dialog's state after each one, and that a tap on the
 * finished bar starts a package-install view intent.
 */
package com.dorritro.btmobile.lib.ktbase

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.dorritro.btmobile.lib.R
import com.dorritro.btmobile.lib.service.bean.FileEvent
import com.dorritro.btmobile.lib.viewmodel.VersionViewModel
import com.dorritro.btmobile.lib.widget.ProgressPercentView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppUpgradeTest {
    @Test fun versionEventOpensUpgradeDialogDownloadsAndInstalls() {
        val app = RuntimeEnvironment.getApplication()
        // WorkManager can only be initialized once per process and throws IllegalStateException
        // after that, so a repeat initialization is ignored.
        try { WorkManager.initialize(app, Configuration.Builder().build()) } catch (e: IllegalStateException) {}
        val a = Robolectric.buildActivity(ShellActivity::class.java).setup().get()
        VersionViewModel.notifyUpgrade(a.versionViewModel, 0, "<b>Fixes</b>", "http://127.0.0.1:9/app.apk", "2.0.0")
        // The dialog is shown from a task posted to the main looper, so the test runs that task
        // before reading apkUpgradeDialog.
        idleMain()
        val d = a.apkUpgradeDialog!!
        assertTrue(d.isShowing)
        assertEquals("2.0.0", d.findViewById<TextView>(R.id.dialog_apk_upgrade_subject).text.toString())
        // upgrade: the download work starts and the progress bar replaces the button
        d.findViewById<Button>(R.id.dialog_apk_upgrade_btn).performClick()
        // The unique work name lets exactly one download entry exist, whatever else is queued.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("download_apk").get()
        assertEquals(1, work.size)
        assertTrue(d.findViewById<ProgressPercentView>(R.id.dialog_apk_upgrade_progress).isShown)
        // The empty path is enough here; a 102 event only moves the dialog into its downloading
        // state.
        EventBus.getDefault().post(FileEvent(102, "", percent = 40))
        assertTrue(d.downloading)
        // done: tapping the bar installs the file
        val apk = File(app.cacheDir, "BTMobilePros_2.0.0.apk").apply { writeText("apk") }
        EventBus.getDefault().post(FileEvent(200, apk.path, percent = 100))
        assertTrue(d.downloaded)
        d.progressView!!.performClick()
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        // The install intent carries the standard MIME type for Android package archives.
        assertEquals("application/vnd.android.package-archive", install.type)
    }

    @Test fun upgradeDownloadFailureTurnsTheBarRed() {
        val a = Robolectric.buildActivity(ShellActivity::class.java).setup().get()
        VersionViewModel.notifyUpgrade(a.versionViewModel, 1, "x", "http://127.0.0.1:9/app.apk", "2.0.1")
        idleMain()
        val d = a.apkUpgradeDialog!!
        EventBus.getDefault().post(FileEvent(400, ""))
        // A 400 event recolours the progress bar. This test does not initialize WorkManager, and
        // nothing in it starts a download.
        assertEquals(android.graphics.Color.parseColor("#C62828"), d.progressView!!.progressColor)
    }
}
