package com.dorritro.btmobile.lib.bluetooth

import android.os.Looper
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Collects every EventBus event (any thread) for the Bluetooth tests. */
class EventLog {
    val events = CopyOnWriteArrayList<Any>()

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun on(e: Any) { events += e }

    /** Starts on a fresh default bus, so services left over from earlier tests hear nothing. */
    fun start() = apply {
        EventBus::class.java.getDeclaredField("defaultInstance").run { isAccessible = true; set(null, null) }
        EventBus.getDefault().register(this)
    }
    fun stop() = EventBus.getDefault().unregister(this)
    inline fun <reified T> all(): List<T> = events.filterIsInstance<T>()
}

/** Runs the main looper (and its clock) until [cond] holds, failing after [ms] of real time. */
fun waitFor(ms: Long = 8000, what: String = "condition", cond: () -> Boolean) {
    val end = System.currentTimeMillis() + ms
    while (!cond()) {
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(10)
    }
}
