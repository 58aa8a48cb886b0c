/*
 * Feeds ARouter hand-written route tables by reflection. register loads ARouter's own root and
 * provider tables plus Root and Providers here, then sets the router's context and reruns its
 * after-init step. Root maps each group name to a Group subclass, whose loadInto picks the ROUTES
 * paths with that first segment and turns each into a RouteMeta through meta; Providers does the
 * same for the service map. Classes missing from the build are skipped, so their paths do not
 * resolve.
 */
package com.dorritro.btmobile.lib.config.router

import android.content.Context
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.facade.template.IProviderGroup
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot

/**
 * The route tables arouter-compiler makes from the @Route paths, kept by hand, and handed to ARouter
 * without scanning the APK's dex files: call [register] right after ARouter.init.
 */
object AppRouter {
    /**
     * Package prefixes joined to the class names in ROUTES.
     */
    private const val P = "com.dorritro.btmobile.pros."
    private const val B = "com.dorritro.module.battery."
    private const val U = "com.dorritro.module.user."

    /** path → class (group = first path segment). */
    val ROUTES = mapOf(
        "/app/ad" to P + "ADActivity",
        "/app/clause" to P + "ClauseActivity",
        "/app/guide" to P + "GuideActivity",
        "/app/home" to P + "HomeActivity",
        "/app/main" to P + "MainActivity",
        "/app/main/port" to P + "port.MainActivity",
        "/app/pdf" to P + "PdfActivity",
        "/app/policy" to P + "PolicyActivity",
        "/app/version" to P + "VersionActivity",
        "/app/degrade" to "com.dorritro.btmobile.lib.config.router.DegradeServiceImpl",
        "/battery/test" to B + "activity.battery.BatteryTestActivity",
        "/battery/result" to B + "activity.battery.BatteryTestResultActivity",
        "/battery/cranking/test" to B + "activity.cranking.CrankingTestActivity",
        "/battery/cranking/result" to B + "activity.cranking.CrankingTestResultActivity",
        "/battery/charging/test" to B + "activity.charging.ChargingTestActivity",
        "/battery/charging/result" to B + "activity.charging.ChargingTestResultActivity",
        "/battery/system/test" to B + "activity.system.SystemTestActivity",
        "/battery/system/result" to B + "activity.system.SystemTestResultActivity",
        "/battery/demo" to B + "BatteryDemoActivity",
        "/battery/report" to B + "activity.report.ReportActivity",
        "/battery/search" to B + "activity.search.BatterySearchActivity",
        "/battery/library" to B + "activity.search.port.BatteryLibraryActivity",
        "/battery/library/detail" to B + "activity.search.port.BatteryLibraryDetailActivity",
        "/battery/library/result" to B + "activity.search.port.BatteryLibraryResultActivity",
        "/battery/bluetooth/upgrade" to B + "activity.upgrade.BluetoothUpgradeActivity",
        "/ble/list/activity" to B + "activity.BluetoothSearchActivity",
        "/share/email" to B + "activity.share.ShareEmailActivity",
        "/setting/index" to U + "SettingActivity",
        "/setting/person" to U + "PersonActivity",
        "/setting/feedback" to U + "FeedbackActivity",
        "/setting/message" to U + "MessageActivity",
        "/setting/message/port" to U + "port.MessageActivity",
        "/user/login" to U + "LoginActivity",
        "/user/register" to U + "RegisterActivity",
        "/user/third/register" to U + "ThirdRegisterActivity",
        "/user/nav/forget" to U + "NavForgetActivity",
        "/user/pdf/select" to U + "PDFSelectActivity",
        "/user/qr" to U + "QRActivity",
        "/user/qr/result" to U + "QRResultActivity"
    )

    /** Service interface → path of the provider that serves it. */
    private val PROVIDERS = mapOf("com.alibaba.android.arouter.facade.service.DegradeService" to "/app/degrade")

    /** Registers ARouter's own tables (its interceptor service) and this app's, as the gradle plugin would. */
    @JvmStatic
    fun register(app: Context) {
        // LogisticsCenter.register is reached by reflection with access forced; it is static, so
        // invoke gets a null receiver.
        val register = Class.forName("com.alibaba.android.arouter.core.LogisticsCenter")
            .getDeclaredMethod("register", String::class.java).apply { isAccessible = true }
        // ARouter's own two tables come first, then this object's Root and Providers, each passed
        // by class name.
        listOf("com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter\$\$Providers\$\$arouterapi",
            Root::class.java.name, Providers::class.java.name).forEach { register.invoke(null, it) }
        // The field and method below are set and called with a null receiver, so both are static.
        val router = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
        // ARouter keeps the first Application for context-less navigation; a test host makes a new one per test.
        router.getDeclaredField("mContext").apply { isAccessible = true }.set(null, app)
        // ARouter.init looked up its interceptor service before any table was there: look it up again.
        router.getDeclaredMethod("afterInit").apply { isAccessible = true }.invoke(null)
    }

    /** The route of [path], or null when its class is not in this build. */
    fun meta(path: String): RouteMeta? {
        // A path not in ROUTES, or a class not in this build, gives null instead of throwing.
        val cls = try { Class.forName(ROUTES[path] ?: return null) } catch (e: ClassNotFoundException) { return null }
        // IProvider classes become PROVIDER routes; every other class becomes an ACTIVITY.
        val type = if (IProvider::class.java.isAssignableFrom(cls)) RouteType.PROVIDER else RouteType.ACTIVITY
        // The group is the first segment: "/battery/cranking/test" splits into "", "battery",
        // "cranking", "test", so its group is "battery". Parameter types are null, priority is -1
        // and extra is Int.MIN_VALUE.
        return RouteMeta.build(type, cls, path, path.split('/')[1], null, -1, Int.MIN_VALUE)
    }

    class Root : IRouteRoot {
        override fun loadInto(routes: MutableMap<String, Class<out IRouteGroup>>) {
            // A group's key is its class name lowercased, so App serves "app"; a path whose first
            // segment has no class here never loads.
            listOf(App::class.java, Battery::class.java, Ble::class.java, Setting::class.java, Share::class.java, User::class.java)
                .forEach { routes[it.simpleName.lowercase()] = it }
        }
    }

    class Providers : IProviderGroup {
        override fun loadInto(providers: MutableMap<String, RouteMeta>) {
            // A provider whose class is missing is left out of the map.
            PROVIDERS.forEach { (service, path) -> meta(path)?.let { providers[service] = it } }
        }
    }

    open class Group : IRouteGroup {
        override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
            // Subclasses share this body, and the lowercased class name picks the paths, so Ble
            // takes only "/ble/list/activity".
            val group = javaClass.simpleName.lowercase()
            ROUTES.keys.filter { it.split('/')[1] == group }.forEach { path -> meta(path)?.let { atlas[path] = it } }
        }
    }

    /**
     * The six groups match the six first segments used in ROUTES.
     */
    class App : Group()
    class Battery : Group()
    class Ble : Group()
    class Setting : Group()
    class Share : Group()
    class User : Group()
}
