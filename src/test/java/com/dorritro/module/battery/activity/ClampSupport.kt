package com.dorritro.module.battery.activity

import android.Manifest
import android.app.Activity
import android.app.Service
import android.bluetooth.BluetoothDevice
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bluetooth.classic.ClassicBluetoothLeService
import com.dorritro.btmobile.lib.bluetooth.classic.ClassicBluetoothService
import com.dorritro.btmobile.lib.bluetooth.classic.manage.BlueManager
import com.dorritro.btmobile.lib.bluetooth.core.CoreBluetoothLeService
import com.dorritro.btmobile.lib.bluetooth.core.CoreBluetoothService
import com.dorritro.module.battery.R
import com.dorritro.module.battery.waitFor
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.host.TesterClamp

/** Pairs and connects a stand-in clamp ("core" or "pro" protocol) the way the app does; [le]: on a phone with Bluetooth LE (GATT link). */
fun connectClamp(core: Boolean, le: Boolean = false): TesterClamp {
    val app = BaseApplication.instance
    BlueManager.instance = null
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, le)
    val clamp = TesterClamp(core = core)
    val device = clamp.pair()
    services += clamp.serve(app, when {
        le -> if (core) CoreBluetoothLeService::class.java else ClassicBluetoothLeService::class.java
        else -> if (core) CoreBluetoothService::class.java else ClassicBluetoothService::class.java
    })
    app.connectBluetooth(device)
    waitFor(15000) { app.activeBluetoothService != null && app.isConnected() }
    // the core service asks the version on connecting; its reply is delivered before a screen opens, as with a person at the phone
    if (core) waitFor { clamp.received.any { it.size > 7 && it[6] == 0xFF.toByte() && it[7] == 0x01.toByte() } }
    try { waitFor(500) { false } } catch (e: AssertionError) {}
    return clamp
}

private val services = mutableListOf<Service>()

/**
 * Picks [device] on the device list as the user does, with the app's [service] class for the link held by the system
 * for the bind (Robolectric hands over its binder but never calls onBind); the system passes the app's bind intent,
 * with the picked address, to onBind. Returns the list screen.
 */
fun pickOnDeviceList(device: BluetoothDevice, service: Class<out Service>): BluetoothSearchActivity {
    val app = BaseApplication.instance
    val svc = Robolectric.buildService(service).create().get().also { services += it }
    val bind = Intent(app, service)
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, ComponentName(app, service), svc.onBind(bind))
    val list = start(BluetoothSearchActivity::class.java, Intent().putExtra("action", "test"))
    DeviceClickListener(list).onDeviceClick(Dialog(list), device)
    waitFor { app.activeBluetoothService === svc }
    svc.onBind(generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == service.name })
    return list
}
private val controllers = mutableListOf<ActivityController<*>>()

/** Starts a screen; [releaseClamp] destroys it, so its view-models leave the (static) EventBus. */
fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
    (if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)).also { controllers += it }.setup().get()

fun releaseClamp(clamp: TesterClamp?) {
    controllers.forEach { try { it.pause().stop().destroy() } catch (e: Exception) {} }
    controllers.clear()
    clamp?.stop()
    services.forEach { try { it.onDestroy() } catch (e: Exception) {} }
    services.clear()
    // the app's reader threads end first, so their "link lost" events go to this test's bus, not the next one's
    BlueManager.instance?.run { disconnect(); executor.shutdownNow(); executor.awaitTermination(3, java.util.concurrent.TimeUnit.SECONDS) }
    BlueManager.instance = null
    resetEventBus()
}

/** A fresh default EventBus: its main-thread poster stays flagged busy once the host drops its queued message between tests. */
fun resetEventBus() = org.greenrobot.eventbus.EventBus::class.java.getDeclaredField("defaultInstance").run { isAccessible = true; set(null, null) }

/** Fresh app settings: utilcode's SPUtils keeps an earlier test's preferences (logged-in user, protocol) in a static map. */
@Suppress("UNCHECKED_CAST")
fun resetPrefs() = com.blankj.utilcode.util.SPUtils::class.java.getDeclaredField("SP_UTILS_MAP").run { isAccessible = true; (get(null) as MutableMap<String, Any>).clear() }

/** The tip dialog on top, or null when another kind of dialog (or none) is showing. */
fun tipDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.dialog_tip_msg_text) != null }

fun Dialog.message(): String = findViewById<TextView>(R.id.dialog_tip_msg_text).text.toString()
fun Dialog.pressConfirm() = findViewById<View>(R.id.dialog_tip_success_btn).performClick()
fun Dialog.pressCancel() = findViewById<View>(R.id.dialog_tip_cancel_btn).performClick()

fun waitForTip(text: String, ms: Long = 30000): Dialog {
    waitFor(ms) { tipDialog()?.message() == text }
    return tipDialog()!!
}
