/*
 * Drives the app's Bluetooth connection against a TesterClamp under Robolectric, with
 * ClampDeviceShadow installed. Each test pairs a clamp, lets it serve one Bluetooth service class,
 * connects through BaseApplication and then waits on events that EventLog collected, while waitFor
 * pumps the main looper. The tests read BluetoothConnectEvent 601 as connected, 602 as
 * disconnected and 603 as a failed connect.
 */
package com.dorritro.btmobile.lib.bluetooth

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.event.BluetoothDeviceStatusEvent
import com.dorritro.btmobile.lib.bean.event.CBGetCanSendCmdStatus
import com.dorritro.btmobile.lib.bean.event.CBQueryCanSendCmdStatus
import com.dorritro.btmobile.lib.bean.event.CBSendMsgEvent
import com.dorritro.btmobile.lib.bean.event.CoreVersionEvent
import com.dorritro.btmobile.lib.bluetooth.classic.BTMobileProCheckCmd
import com.dorritro.btmobile.lib.bluetooth.classic.BTMobileProCmd
import com.dorritro.btmobile.lib.bluetooth.classic.ClassicBluetoothService
import com.dorritro.btmobile.lib.bluetooth.classic.manage.BlueManager
import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.event.ClassBluetoothMsgEvent
import com.dorritro.btmobile.lib.bluetooth.core.BTMobileCoreCheckCmd
import com.dorritro.btmobile.lib.bluetooth.core.BTMobileCoreCmd
import com.dorritro.btmobile.lib.bluetooth.core.CoreBluetoothService
import com.dorritro.btmobile.lib.bluetooth.event.BluetoothConnectEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.host.ClampDeviceShadow
import stubs.host.TesterClamp

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ClampDeviceShadow::class])
class BluetoothLinkTest {
    private val app get() = BaseApplication.instance
    private val log = EventLog()
    /**
     * Set by whichever test creates a clamp, so that tearDown can release it; it stays null
     * otherwise.
     */
    private var clamp: TesterClamp? = null

    @Before
    fun setUp() {
        // The manager singleton is cleared so that a test does not pick up the one an earlier test
        // left behind.
        BlueManager.instance = null
        // Location permission is granted before anything connects, so any permission check on the
        // connection path finds it granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        com.dorritro.module.battery.activity.resetEventBus()
        // The log starts last. start() replaces the default EventBus and registers on the new one,
        // so services left from earlier tests are not heard.
        log.start()
    }

    @After
    fun tearDown() {
        log.stop()
        com.dorritro.module.battery.activity.releaseClamp(clamp)
    }

    /**
     * Counts every 601 event since setUp, so connected(2) means a second successful connection, as
     * after a reconnect.
     */
    private fun connected(n: Int = 1) = log.all<BluetoothConnectEvent>().count { it.eventType == 601 } >= n
    /**
     * Returns the bytes of every ClassBluetoothMsgEvent posted so far, in posting order. Replies
     * are picked out of this list by bytes 6 and 7.
     */
    private fun frames() = log.all<ClassBluetoothMsgEvent>().map { it.msgBytes }

    /**
     * Pairs a core clamp, has it serve CoreBluetoothService and connects to it. It then waits
     * first for the 601 event and then for a bound service, and returns the clamp so the caller
     * can drive it further.
     */
    private fun connectCore(): TesterClamp {
        val c = TesterClamp(core = true).also { clamp = it }
        val dev = c.pair()
        c.serve(app, CoreBluetoothService::class.java)
        app.connectBluetooth(dev)
        waitFor(what = "601") { connected() }
        waitFor(what = "service bound") { app.activeBluetoothService != null }
        return c
    }

    @Test
    fun connectCoreTester_versionEventAndCommandReply() {
        connectCore()
        assertTrue(app.activeBluetoothService is CoreBluetoothService)
        // A core connection sets bluetoothType to 3, while the pro test below expects 2.
        assertEquals(3, app.bluetoothType)
        assertTrue(app.isConnected())
        assertEquals("78:5E:E8:00:00:01", SPUtils.getInstance().getString("device_address"))
        waitFor(what = "version") { log.all<CoreVersionEvent>().isNotEmpty() }
        assertEquals("V2.30", log.all<CoreVersionEvent>().first().versionInfo.trim())
        assertEquals("V2.30", app.activeBluetoothService!!.deviceModel.trim())
        // the "can I send" handshake
        org.greenrobot.eventbus.EventBus.getDefault().post(CBQueryCanSendCmdStatus(1))
        waitFor(what = "can-send reply") { log.all<CBGetCanSendCmdStatus>().isNotEmpty() }
        assertTrue(log.all<CBGetCanSendCmdStatus>().last().canSendCmdStatus)
        // a command frame and its reply
        clamp!!.battery.voltage = 12.34
        org.greenrobot.eventbus.EventBus.getDefault().post(CBSendMsgEvent(BTMobileCoreCmd.buildVoltageCommand()))
        // The size check keeps index 7 in range for short frames. FE 03 at bytes 6 and 7 marks the
        // reply, which are the same command bytes the voltage request carries.
        waitFor(what = "voltage reply") { frames().any { it.size > 7 && it[6] == 0xFE.toByte() && it[7] == 0x03.toByte() } }
        val reply = frames().last { it[6] == 0xFE.toByte() && it[7] == 0x03.toByte() }
        // The clamp was set to 12.34, so the parsed reply must give that value back within 0.001.
        assertEquals(12.34f, BTMobileCoreCheckCmd.parseVoltage(reply), 0.001f)
    }

    @Test
    fun connectProTester_handshakeAndConnectionCheck() {
        val c = TesterClamp(core = false).also { clamp = it }
        val dev = c.pair()
        c.serve(app, ClassicBluetoothService::class.java)
        app.connectBluetooth(dev)
        waitFor(what = "601") { connected() }
        waitFor(what = "service bound") { app.activeBluetoothService is ClassicBluetoothService }
        assertEquals(2, app.bluetoothType)
        // handshake (stop command) answered with an ack
        waitFor(what = "handshake ack") { frames().any { BTMobileProCheckCmd.isAckCmd(it) } }
        org.greenrobot.eventbus.EventBus.getDefault().post(CBSendMsgEvent(BTMobileProCmd.buildConnectCheckCommand()))
        // The connect-check command carries 2 in byte 6, and its reply is picked out by the same
        // byte.
        waitFor(what = "clamp reply") { frames().any { it[6].toInt() == 2 } }
        assertTrue(BTMobileProCheckCmd.isMachineConnectionOk(frames().last { it[6].toInt() == 2 }))
    }

    @Test
    fun connectFailsThenDisconnectAndReconnectSavedDevice() {
        val c = TesterClamp(core = false).also { clamp = it }
        c.pair()
        TesterClamp.paired.remove(c.address) // switched off: nothing answers the RFCOMM connect
        c.serve(app, ClassicBluetoothService::class.java)
        // No connectBluetooth call is made here; the test only waits for the 603 failure event to
        // be posted.
        waitFor(what = "603") { log.all<BluetoothConnectEvent>().any { it.eventType == 603 } }
        // switched on again: the saved device is connected on request
        TesterClamp.paired[c.address] = c
        SPUtils.getInstance().put("device_address", c.address)
        val svc = BlueManager.instance
        // The manager must be back in FREE before CBConnectEvent(1) asks it to connect the saved
        // address.
        waitFor { svc.status == BlueManager.STATUS.FREE }
        org.greenrobot.eventbus.EventBus.getDefault().post(com.dorritro.btmobile.lib.bean.event.CBConnectEvent(1))
        waitFor(what = "601") { connected() }
        // user disconnect: 602 and the service is let go
        app.connectBluetooth(c.device!!)
        waitFor(what = "bound") { app.activeBluetoothService != null }
        app.disconnectBluetooth()
        waitFor(what = "602") { log.all<BluetoothConnectEvent>().any { it.eventType == 602 } }
        assertNull(app.activeBluetoothService)
        assertFalse(app.isConnected())
    }

    @Test
    fun linkLost_autoReconnectsSavedDevice() {
        val c = connectCore()
        // autoConnect is switched on before the link drops, and the version event shows that the
        // link has already carried traffic.
        app.autoConnect = true
        waitFor(what = "version") { log.all<CoreVersionEvent>().isNotEmpty() } // the link is in use
        c.drop()
        waitFor(what = "602") { log.all<BluetoothConnectEvent>().any { it.eventType == 602 } }
        // Reconnecting gets 12 s of real time instead of the default 8 s, and it needs a second
        // 601 on top of the first.
        waitFor(ms = 12000, what = "second 601") { connected(2) }
        assertTrue(app.isConnected())
    }

    @Test
    fun resetCoreTester_sendsDf01() {
        val c = connectCore()
        // release() on a core service must send the reset frame DF 01 to the clamp (the same frame
        // buildFrame gives for DF 01), get a reply that isResetOk accepts, and end in a 602.
        app.activeBluetoothService!!.release()
        waitFor(what = "DF 01 sent") { c.received.any { it[6] == 0xDF.toByte() && it[7] == 0x01.toByte() } }
        waitFor(what = "reset reply") { frames().any { BTMobileCoreCheckCmd.isResetOk(it) } }
        assertTrue(log.all<BluetoothConnectEvent>().any { it.eventType == 602 })
    }

    @Test
    fun bluetoothSwitchedOff_serviceStoppedAndEventsPosted() {
        connectCore()
        // The broadcast goes to receivers registered for ACTION_STATE_CHANGED, and waitFor runs
        // the main looper that delivers it.
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        waitFor(what = "off events") { log.all<BluetoothDeviceStatusEvent>().isNotEmpty() }
        assertTrue(log.all<BluetoothConnectEvent>().any { it.eventType == 602 })
        assertNull(app.activeBluetoothService)
        assertFalse(app.enabled)
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON))
        waitFor(what = "on event") { log.all<BluetoothDeviceStatusEvent>().size >= 2 }
        assertTrue(app.enabled)
    }
}
