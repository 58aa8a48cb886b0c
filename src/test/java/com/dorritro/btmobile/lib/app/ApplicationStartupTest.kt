/*
 * Checks that startup has run once Robolectric has created the application. The singleton and the
 * utility app must be set, logging and the account helper initialised, and preferences must hold
 * their first-run values. ARouter must also resolve a route, and a Bluetooth state receiver must
 * be registered.
 */
package com.dorritro.btmobile.lib.app

import android.bluetooth.BluetoothAdapter
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.dorritro.btmobile.lib.broadcast.BluetoothBroadcastReceiver
import com.dorritro.btmobile.pros.MainActivity
import com.dorritro.lms.sdk.LMS
import com.elvishew.xlog.XLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ApplicationStartupTest {
    @Test fun appStart_initialisesLibrariesRoutesLanguageAndBluetoothReceiver() {
        // Robolectric builds the manifest's application class before the test, and the cast throws
        // ClassCastException if that class is not a BaseApplication.
        val app = RuntimeEnvironment.getApplication() as BaseApplication
        assertEquals(app, BaseApplication.instance)
        assertEquals(app, Utils.getApp())
        // XLog's initialised flag is a private static field, so it is read by reflection, and
        // getBoolean(null) is used because there is no instance.
        assertTrue(XLog::class.java.getDeclaredField("sIsInitialized").run { isAccessible = true; getBoolean(null) })
        assertTrue(LMS.getInstance().accountManagerHelper != null)
        // getBoolean defaults to false, so this assertion passes only if startup stored true under
        // auto_connect.
        assertTrue(SPUtils.getInstance().getBoolean("auto_connect"))
        // the protocol of the last connection (classic "pro", 2, on a first run)
        assertEquals(SPUtils.getInstance().getInt("bluetooth_type", 2), app.bluetoothType)
        // the route tables reached ARouter without dex scanning
        val card = ARouter.getInstance().build("/app/main").also { LogisticsCenter.completion(it) }
        // completion() resolves the path into the postcard and fills in its destination class,
        // which must be MainActivity.
        assertEquals(MainActivity::class.java, card.destination)
        // the saved language is set on first run
        assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(app).getString("language", "")!!.isNotEmpty())
        // Only a registered receiver of that class whose filter includes ACTION_STATE_CHANGED
        // satisfies this check.
        assertTrue(shadowOf(app).registeredReceivers.any { it.broadcastReceiver is BluetoothBroadcastReceiver && it.intentFilter.hasAction(BluetoothAdapter.ACTION_STATE_CHANGED) })
    }
}
