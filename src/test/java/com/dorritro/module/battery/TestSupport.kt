package com.dorritro.module.battery

import android.os.Looper
import java.time.Duration
import androidx.work.Configuration
import androidx.work.WorkManager
import com.blankj.utilcode.util.SPUtils
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.host.MakerServer

/** Runs the main looper on a clock that keeps pace with real time (so the clamp answers within the app's delays) until [done] holds. */
fun waitFor(timeoutMs: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    var last = System.currentTimeMillis()
    while (System.currentTimeMillis() < end) {
        val now = System.currentTimeMillis()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(maxOf(1, now - last)))
        last = now
        if (done()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

/** Starts the stand-in server and points the app's REST base at it. */
fun startServer(): MakerServer = MakerServer().start().also { SPUtils.getInstance().put("base_host", it.baseUrl) }

fun initWorkManager() {
    try { WorkManager.initialize(RuntimeEnvironment.getApplication(), Configuration.Builder().build()) } catch (e: IllegalStateException) {}
}
