package com.dorritro.btmobile.pros

import android.app.Dialog
import android.app.Service
import android.app.job.JobInfo
import android.app.job.JobWorkItem
import android.content.Intent
import android.os.Looper
import android.view.View
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.config.router.AppRouter
import com.dorritro.lms.sdk.LMS
import com.dorritro.lms.sdk.listener.ILoginCallback
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.Future
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowJobScheduler
import stubs.host.MakerServer

val app: BaseApplication get() = RuntimeEnvironment.getApplication() as BaseApplication

/** utilcode's SPUtils keeps the first test's preferences for the whole run: start each test from empty ones. */
fun freshPrefs() = com.blankj.utilcode.util.SPUtils.getInstance().clear(true)

/** Runs the main looper (and its clock) until [cond] holds, failing after [ms] of real time. */
fun waitUntil(ms: Long = 8000, what: String = "condition", cond: () -> Boolean) {
    val end = System.currentTimeMillis() + ms
    while (!cond()) {
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(10)
    }
}

/** The next activity the app started (through ARouter or directly), or null. */
fun started(): Intent? = shadowOf(app).nextStartedActivity

/** The ARouter path of the activity an intent starts, from the app's route table. */
val Intent.route: String? get() = AppRouter.ROUTES.entries.firstOrNull { it.value == component?.className }?.key

fun Dialog.click(id: Int) = findViewById<View>(id).performClick()
fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

/** Starts the stand-in maker server and points the app (REST base_host) and LMS (KEY_BASE_URL) at it. */
fun startServer(): MakerServer = MakerServer().start().also {
    com.blankj.utilcode.util.SPUtils.getInstance().put("base_host", it.baseUrl)
    com.dorritro.lms.sdk.utils.SPUtils.getInstance(app).put("KEY_BASE_URL", it.baseUrl)
    LMS.getInstance().setUrlType(false)
}

/** Signs in through LMS against [server] with a fresh account. */
fun login(server: MakerServer, email: String = "driver@example.com", pw: String = "Passw0rd!") =
    com.dorritro.lms.sdk.LmsTestSupport.registerAndLogin(server, email, pw)

const val TABLET = "w1280dp-h800dp-land-mdpi"

/** Keeps the work that JobIntentService.enqueueWork hands the job scheduler, so a test runs it as the system would. */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
class WorkKeepingJobScheduler : ShadowJobScheduler.ShadowJobSchedulerImpl() {
    @Implementation override fun enqueue(job: JobInfo, work: JobWorkItem): Int = super.enqueue(job, work).also { queued += work.intent }

    companion object {
        val queued = CopyOnWriteArrayList<Intent>()

        /** Runs the oldest queued work in a new [cls] service. */
        fun runNext(cls: Class<out Service>) = runWork(cls, queued.removeAt(0))
    }
}

/** JobIntentService work in a new [cls] service on a worker thread, as the job scheduler runs it. */
fun runWork(cls: Class<out Service>, vararg queued: Intent): Future<*> {
    val svc = Robolectric.buildService(cls).create().get()
    val work = cls.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
    return Executors.newSingleThreadExecutor().submit { queued.forEach { work.invoke(svc, it) } }
}
