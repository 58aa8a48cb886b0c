/*
 * Checks that the Bluetooth search worker reports only matching devices and then finishes.
 * startWorker builds the worker's parameters by hand and runs doWork on its own thread, handing
 * back a future for the result. The test drives the worker from outside with fake broadcasts and
 * an EventBus post, and reads its output from an EventLog. The order matters: the log must start
 * before the worker, discovery must be running before devices are broadcast, and the stop event
 * must come before the test waits on the future.
 */
package com.dorritro.btmobile.lib.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.event.ble.BleSearchEvent
import com.dorritro.btmobile.lib.bean.event.ble.BluetoothSearchResultEvent
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.Future
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The cast is unchecked and erased at runtime, so no cast check happens and the function returns
 * null typed as whatever parameter it fills; the WorkerParameters call below uses it for the
 * arguments the test leaves empty.
 */
@Suppress("UNCHECKED_CAST")
private fun <T> nil(): T = null as T

/** Builds a worker by hand (no work-testing artifact here) and runs doWork on a background thread. */
fun <W : ListenableWorker> startWorker(input: Data, make: (Context, WorkerParameters) -> W): Pair<W, Future<ListenableWorker.Result>> {
    // This executor only fills the parameters' background-executor slot; doWork itself runs on the
    // second executor created below.
    val ex = Executors.newSingleThreadExecutor()
    val params = WorkerParameters(UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 0, ex, nil(),
        WorkerFactory.getDefaultWorkerFactory(), nil(), nil())
    // Every worker gets the application instance as its context, whatever `make` does with it.
    val w = make(BaseApplication.instance, params)
    // The cast means `make` must return a subclass of Worker; any other ListenableWorker fails
    // with a ClassCastException, which surfaces from the future's get. doWork is called directly,
    // without WorkManager scheduling.
    return w to Executors.newSingleThreadExecutor().submit<ListenableWorker.Result> { (w as androidx.work.Worker).doWork() }
}

@RunWith(RobolectricTestRunner::class)
class SearchBluetoothWorkerTest {
    @Test
    fun scanForTesters_foundDeviceThenEnd501() {
        // The log is started before the worker so that no event the worker posts is missed.
        val log = EventLog().start()
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // With the shadow adapter disabled, the wait for discovery below would never succeed.
        shadowOf(adapter).setEnabled(true)
        val (_, result) = startWorker(Data.EMPTY) { c, p -> SearchBluetoothWorker(c, p) }
        // The found broadcasts are only sent once the adapter reports discovery, so they reach a
        // worker that is already scanning.
        waitFor(what = "discovery") { adapter.isDiscovering }
        val tester = adapter.getRemoteDevice("78:5E:E8:00:00:09").also { shadowOf(it).setName("BTMOBILE PROS 0009"); shadowOf(it).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC) }
        val other = adapter.getRemoteDevice("12:34:56:78:9A:BC").also { shadowOf(it).setName("Headset"); shadowOf(it).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC) }
        // The non-matching device is broadcast first, so the assertion below also proves it was
        // skipped rather than simply not yet reached.
        for (d in listOf(other, tester)) BaseApplication.instance.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d))
        waitFor(what = "500") { log.all<BluetoothSearchResultEvent>().any { it.type == 500 } }
        val found = log.all<BluetoothSearchResultEvent>().filter { it.type == 500 }
        // Of the two devices, only the tester's address is reported; the headset gives no 500
        // event.
        assertEquals(listOf("78:5E:E8:00:00:09"), found.map { it.result!!.device.address })
        // the search screen's stop ends the worker, which then posts 501
        EventBus.getDefault().post(BleSearchEvent(2))
        waitFor(what = "worker end") { result.isDone }
        // Stopping through the event counts as a normal end, so the worker returns Success.
        assertTrue(result.get() is ListenableWorker.Result.Success)
        waitFor(what = "501") { log.all<BluetoothSearchResultEvent>().any { it.type == 501 } }
        // Stopping the log keeps later tests from receiving this test's events.
        log.stop()
    }
}
