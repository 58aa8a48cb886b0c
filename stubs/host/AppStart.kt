// The start: runs the app under Robolectric (its host here) from its launcher activity, with the stand-in maker
// server and a stand-in clamp, and prints each screen it reaches and the texts it shows.
// Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false   (-Dstart.tablet=true: a 10" landscape screen)
package stubs.host

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bluetooth.core.CoreBluetoothService
import com.dorritro.btmobile.pros.SplashActivity
import com.dorritro.lms.sdk.LMS
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ClampDeviceShadow::class])
class AppStart {
    @Test
    fun start() {
        if (System.getProperty("start.tablet") == "true") RuntimeEnvironment.setQualifiers("w1280dp-h800dp-land-mdpi")
        val server = MakerServer().start()
        val app = RuntimeEnvironment.getApplication() as BaseApplication
        pointAt(server)
        val clamp = TesterClamp(core = true)
        clamp.serve(app, CoreBluetoothService::class.java)
        app.connectBluetooth(clamp.pair())
        println("[start] maker server at ${server.baseUrl}; clamp ${clamp.name} ${clamp.address}")
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        show(activity)
        // Robolectric records each started activity instead of launching it, so this loop builds
        // the next screen itself; unlike a device, it follows at most three screens, after two
        // seconds of main-looper time each, and only prints an intent without a component, which
        // Android would resolve to an app.
        for (step in 1..3) {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
            val next = shadowOf(app).nextStartedActivity ?: break
            val cls = next.component?.className ?: run { println("[start] the app asks the system for ${next.action}"); null } ?: continue
            activity = Robolectric.buildActivity(Class.forName(cls) as Class<Activity>, next).setup().get()
            show(activity)
        }
        clamp.stop(); server.stop()
    }

    companion object {
        /** Points the app at the stand-in server through its own settings. */
        fun pointAt(server: MakerServer) {
            SPUtils.getInstance().put("base_host", server.baseUrl)
            com.dorritro.lms.sdk.utils.SPUtils.getInstance(RuntimeEnvironment.getApplication()).put("KEY_BASE_URL", server.baseUrl)
            LMS.getInstance().setUrlType(false)
        }

        fun show(activity: Activity) {
            println("[screen] ${activity.javaClass.name}")
            texts(activity.window.decorView).forEach { println("    $it") }
        }

        fun texts(v: View): List<String> = when {
            v.visibility != View.VISIBLE -> emptyList()
            v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
            v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
