package com.dorritro.module.battery

import android.os.Looper
import java.time.Duration
import androidx.work.Configuration
import androidx.work.WorkManager
import com.blankj.utilcode.util.SPUtils
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.host.MakerServer

/** Runs the main looper (its clock [stepMs] a step) until [done] holds; network, IO and the clamp run in real time. */
fun waitFor(timeoutMs: Long = 10000, stepMs: Long = 50, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
        if (done()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}

/** Starts the stand-in server and points the app's REST base at it. */
fun startServer(): MakerServer = MakerServer().start().also { SPUtils.getInstance().put("base_host", it.baseUrl) }

fun initWorkManager() {
    try { WorkManager.initialize(RuntimeEnvironment.getApplication(), Configuration.Builder().build()) } catch (e: IllegalStateException) {}
}
