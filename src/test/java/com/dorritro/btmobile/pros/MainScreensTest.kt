/*
 * Robolectric tests for the main screens: the tablet MainActivity with its tile grid, and the
 * phone MainActivity (PortMain) with a four-page ViewPager. With ClampDeviceShadow installed, a
 * TesterClamp is paired and serves a Bluetooth service so the app can connect during a test.
 * tearDown stops the clamp and disconnects. setUp resets preferences, the BlueManager instance and
 * the default EventBus, so an earlier test's connection or subscribers do not leak in. Each test
 * then checks which route starts, which dialog shows or which page the pager moves to.
 */
package com.dorritro.btmobile.pros

import android.content.Intent
import android.preference.PreferenceManager
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.bluetooth.core.CoreBluetoothService
import com.dorritro.btmobile.lib.bluetooth.event.BluetoothConnectEvent
import com.dorritro.btmobile.lib.bluetooth.classic.ClassicBluetoothService
import com.dorritro.btmobile.lib.R as LR
import com.dorritro.btmobile.pros.port.fragment.MainBatteryFragment
import com.dorritro.btmobile.pros.port.fragment.MainScanFragment
import com.dorritro.btmobile.pros.port.fragment.MainSearchFragment
import com.dorritro.btmobile.pros.port.fragment.MainSettingFragment
import com.dorritro.btmobile.pros.port.MainActivity as PortMain
import com.dorritro.btmobile.ui.R as UR
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.host.ClampDeviceShadow
import stubs.host.TesterClamp

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ClampDeviceShadow::class])
class MainScreensTest {
    /**
     * Kept so tearDown can stop the clamp a test started; it stays null when the test never
     * connects.
     */
    private var clamp: TesterClamp? = null

    @Before fun setUp() {
        freshPrefs()
        // Drops the BlueManager instance left by an earlier test.
        com.dorritro.btmobile.lib.bluetooth.classic.manage.BlueManager.instance = null
        // EventBus.getDefault caches its bus in a private static field. Nulling that field by
        // reflection gives this test a new bus, free of subscribers registered by earlier
        // activities.
        EventBus::class.java.getDeclaredField("defaultInstance").run { isAccessible = true; set(null, null) }
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Runs even when a test fails, so no clamp keeps serving and the app keeps no connection into
     * the next test.
     */
    @After fun tearDown() { clamp?.stop(); app.disconnectBluetooth() }

    /**
     * core picks CoreBluetoothService or ClassicBluetoothService. The order is pair, then serve,
     * then connect, then wait until isConnected is true or 8 s pass.
     */
    private fun connect(core: Boolean): TesterClamp {
        val c = TesterClamp(core).also { clamp = it }
        val dev = c.pair()
        c.serve(app, if (core) CoreBluetoothService::class.java else ClassicBluetoothService::class.java)
        app.connectBluetooth(dev)
        waitUntil(what = "connected") { app.isConnected() }
        return c
    }

    /**
     * Sleeps 600 ms before every tap so the double-click guard does not take it as a repeat of the
     * previous one.
     */
    private fun tap(a: android.app.Activity, id: Int) { Thread.sleep(600); a.findViewById<View>(id).performClick() }

    @Config(qualifiers = TABLET)
    @Test fun mainTiles_gatesAndRoutes_backAsksFirst() {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Without a connection the test tile shows a connect tip. Confirming it opens the device
        // list with action "test".
        tap(a, R.id.main_item1)
        val tip = latestDialog()!!
        assertTrue(tip.findViewById<TextView>(LR.id.dialog_tip_msg_text).text.contains(a.getString(LR.string.bluetooth_connect_tip)))
        tip.click(LR.id.dialog_tip_success_btn)
        started()!!.let { assertEquals("/ble/list/activity", it.route); assertEquals("test", it.getStringExtra("action")) }
        // Logged out, this tile also shows a tip first. Confirming it goes to login with action
        // "login".
        tap(a, R.id.main_item5)
        latestDialog()!!.click(LR.id.dialog_tip_success_btn)
        started()!!.let { assertEquals("/user/login", it.route); assertEquals("login", it.getStringExtra("action")) }
        tap(a, R.id.main_item6); assertEquals("/battery/report", started()!!.route)
        tap(a, R.id.main_item7); assertEquals("/user/pdf/select", started()!!.route)
        tap(a, R.id.main_item8); assertEquals("/setting/index", started()!!.route)
        // From here on the core service is connected, so the cranking tile starts its screen
        // directly, for a result with request code 200.
        connect(core = true)
        tap(a, R.id.main_item2)
        shadowOf(a).nextStartedActivityForResult.let { assertEquals("/battery/cranking/test", it.intent.route); assertEquals(200, it.requestCode) }
        // Back asks before leaving: the activity finishes only after the dialog is confirmed.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertFalse(a.isFinishing)
        latestDialog()!!.click(LR.id.dialog_tip_success_btn)
        assertTrue(a.isFinishing)
    }

    @Config(qualifiers = TABLET)
    @Test fun mainStart_autoConnectsSavedDevice() {
        // Only pairing and serving happen here. The app must connect by itself on start, using the
        // saved device_address because auto_connect is true.
        val c = TesterClamp(core = true).also { clamp = it }
        c.pair(); c.serve(app, CoreBluetoothService::class.java)
        SPUtils.getInstance().put("device_address", c.address)
        SPUtils.getInstance().put("auto_connect", true)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil(what = "auto-connect") { app.isConnected() }
    }

    @Test fun portMain_pages() {
        val a = Robolectric.buildActivity(PortMain::class.java).setup().get()
        val pager = a.findViewById<ViewPager>(R.id.main_viewpager)
        // Fragments are found by type with single(), so each page's fragment type must appear
        // exactly once.
        assertEquals(4, pager.adapter!!.count)
        val fragments = a.supportFragmentManager.fragments
        // scan page
        val scan = fragments.filterIsInstance<MainScanFragment>().single().requireView()
        scan.findViewById<View>(R.id.fragment_scan_bluetooth_btn).performClick()
        // The scan page starts the device list for a result with request code 101.
        shadowOf(a).nextStartedActivityForResult.let { assertEquals("/ble/list/activity", it.intent.route); assertEquals(101, it.requestCode) }
        scan.findViewById<View>(R.id.fragment_scan_create_account_btn).performClick()
        assertEquals("/user/register", started()!!.route)
        // battery page: tabs and the connection line
        a.findViewById<View>(R.id.item_tab_battery_lay).performClick()
        assertEquals(1, pager.currentItem)
        val battery = fragments.filterIsInstance<MainBatteryFragment>().single().requireView()
        val status = battery.findViewById<TextView>(R.id.bluetooth_status_text)
        assertEquals(a.getString(R.string.test_no_connection), status.text.toString())
        // The second tab inside the battery page moves only the inner pager, to index 1.
        battery.findViewById<View>(UR.id.app_tab_item2_text).performClick()
        assertEquals(1, battery.findViewById<ViewPager>(R.id.fragment_battery_viewpager).currentItem)
        connect(core = false)
        // Posting BluetoothConnectEvent(601) after connecting refreshes the status line. The line
        // then shows the clamp name without its first character, and the icon is at full alpha.
        EventBus.getDefault().post(BluetoothConnectEvent(601))
        assertEquals(clamp!!.name.substring(1), status.text.toString())
        assertEquals(1f, battery.findViewById<View>(R.id.bluetooth_status_img).alpha)
        // search page: the library needs a login
        val search = fragments.filterIsInstance<MainSearchFragment>().single().requireView()
        // Logged out, the search item shows a tip with the http_code401 message instead of opening
        // its page.
        search.findViewById<View>(R.id.fragment_search_item).performClick()
        assertTrue(latestDialog()!!.findViewById<TextView>(LR.id.dialog_tip_msg_text).text.contains(a.getString(LR.string.http_code401)))
        latestDialog()!!.dismiss()
        // settings page
        val setting = fragments.filterIsInstance<MainSettingFragment>().single().requireView()
        setting.findViewById<View>(R.id.fragment_setting_item_language).performClick()
        // The language item opens the person settings with the extra Tab set to "Preferences".
        started()!!.let { assertEquals("/setting/person", it.route); assertEquals("Preferences", it.getStringExtra("Tab")) }
        setting.findViewById<View>(R.id.fragment_setting_item_version).performClick()
        assertEquals("/app/version", started()!!.route)
        setting.findViewById<View>(R.id.fragment_setting_item_guide).performClick()
        assertEquals("/user/pdf/select", started()!!.route)
    }

    @Test fun portMain_deviceListResultShowsBatteryPage() {
        val a = Robolectric.buildActivity(PortMain::class.java).setup().get()
        // Starts on the setting tab, so a later move to page 1 can only come from the result.
        a.findViewById<View>(R.id.item_tab_setting_lay).performClick()
        a.supportFragmentManager.fragments.filterIsInstance<MainScanFragment>().single().requireView()
            .findViewById<View>(R.id.fragment_scan_bluetooth_btn).performClick()
        val req = shadowOf(a).nextStartedActivityForResult
        // Result code 200 from the device list makes the activity switch to the battery page.
        // waitUntil runs the looper in case the switch is posted.
        shadowOf(a).receiveResult(req.intent, 200, null)
        waitUntil { a.findViewById<ViewPager>(R.id.main_viewpager).currentItem == 1 }
    }

    @Config(qualifiers = TABLET)
    @Test fun languageChange_recreatesMainOnceInTheChosenLanguage() {
        // action "recreate" with select_lan 3 makes MainActivity save "de" as the language and
        // remove the action extra.
        val intent = Intent(app, MainActivity::class.java).putExtra("action", "recreate").putExtra("select_lan", 3)
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        assertEquals("de", PreferenceManager.getDefaultSharedPreferences(app).getString("language", ""))
        assertFalse(controller.get().intent.hasExtra("action"))
        // After a recreate the locale is German and the extra is still gone, so the language
        // change is not applied a second time.
        controller.recreate()
        assertEquals("de", controller.get().resources.configuration.locales[0].language)
        assertFalse(controller.get().intent.hasExtra("action"))
    }

    @Test fun toolbarUserPopup_loggedOutSignsIn_loggedInQuitLogsOut() {
        val controller = Robolectric.buildActivity(PortMain::class.java).setup()
        val a = controller.get()
        // Logged out, the popup's first item reads home_sign and opens login.
        a.findViewById<View>(LR.id.toolbar_user_img).performClick()
        val pop = shadowOf(app).latestPopupWindow.contentView
        assertEquals(a.getString(LR.string.home_sign), pop.findViewById<TextView>(LR.id.pop_user_item).text.toString())
        pop.findViewById<View>(LR.id.pop_user_item).performClick()
        assertEquals("/user/login", started()!!.route)
        val server = startServer()
        try {
            login(server)
            a.findViewById<View>(LR.id.toolbar_user_img).performClick()
            val pop2 = shadowOf(app).latestPopupWindow.contentView
            assertEquals("driver@example.com", pop2.findViewById<TextView>(LR.id.pop_user_item).text.toString())
            // Logged in, the first item shows the account's email. pop_user_item3, after its
            // confirm dialog, starts the main screen with action "logout".
            pop2.findViewById<View>(LR.id.pop_user_item3).performClick()
            ShadowDialog.getLatestDialog().click(LR.id.dialog_tip_success_btn)
            val toMain = started()!!
            assertEquals("/app/main/port", toMain.route)
            assertEquals("logout", toMain.getStringExtra("action"))
            // Delivering that intent to the running activity through newIntent performs the
            // logout: LMS no longer reports a login and the login screen opens.
            controller.newIntent(toMain)
            assertFalse(com.dorritro.lms.sdk.LMS.getInstance().isLogin())
            assertEquals("/user/login", started()!!.route)
        } finally { server.stop() }
    }
}
