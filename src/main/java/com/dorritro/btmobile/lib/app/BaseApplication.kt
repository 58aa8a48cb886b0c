/*
 * Holds the app-wide Bluetooth connection state and runs startup setup. connectBluetooth picks one
 * of five bound services by device type and, for types 2 and 3, by the BLE feature state. Each
 * ServiceConnection callback then stores its service, persists bluetoothType through SPUtils and
 * makes that service activeBluetoothService, which isIdle, isConnected and the disconnect methods
 * read. disconnectBluetooth unbinds through the connection that matches the active service's
 * class, so each service must have been bound through its own connection object. onCreate sets the
 * static instance, then initialises utilities, logging, routing and language, and registers the
 * adapter-state receiver.
 */
package com.dorritro.btmobile.lib.app

import com.dorritro.lms.sdk.LMS
import com.dorritro.lms.sdk.helper.CrashExceptionHandler
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.IBinder
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.config.router.AppRouter
import com.blankj.utilcode.util.LanguageUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.elvishew.xlog.LogConfiguration
import com.elvishew.xlog.XLog
import com.elvishew.xlog.flattener.PatternFlattener
import com.elvishew.xlog.printer.file.FilePrinter
import com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy2
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy
import com.elvishew.xlog.printer.file.naming.ChangelessFileNameGenerator
import com.dorritro.btmobile.lib.bluetooth.ABluetoothService
import com.dorritro.btmobile.lib.bluetooth.BluetoothType
import com.dorritro.btmobile.lib.bluetooth.ble.BluetoothLeService
import com.dorritro.btmobile.lib.bluetooth.classic.ClassicBluetoothLeService
import com.dorritro.btmobile.lib.bluetooth.classic.ClassicBluetoothService
import com.dorritro.btmobile.lib.bluetooth.core.CoreBluetoothLeService
import com.dorritro.btmobile.lib.bluetooth.core.CoreBluetoothService
import com.dorritro.btmobile.lib.bluetooth.event.BluetoothConnectEvent
import com.dorritro.btmobile.lib.broadcast.BluetoothBroadcastReceiver
import com.dorritro.btmobile.lib.tools.AppLanguageUtils
import java.util.Date
import org.greenrobot.eventbus.EventBus

class BaseApplication : Application() {
    /**
     * 当前连接的蓝牙设备
     */
    var connectDevice: BluetoothDevice? = null

    /**
     * Within this class each of these five fields is set only by its own ServiceConnection below
     * and cleared only in that connection's onServiceDisconnected.
     */
    var bluetoothLeService: BluetoothLeService? = null
    var classicBluetoothService: ClassicBluetoothService? = null
    var classicLeBluetoothService: ClassicBluetoothLeService? = null
    var coreLeBluetoothService: CoreBluetoothLeService? = null
    var coreBluetoothService: CoreBluetoothService? = null

    /**
     * Refers to whichever of the five services connected most recently; disconnectBluetooth clears
     * it, while stopBluetoothService leaves it set.
     */
    var activeBluetoothService:ABluetoothService? = null

    var autoConnect: Boolean = false

    /**
     *  1低功耗蓝牙2经典蓝牙3型号适配蓝牙
     */
    var bluetoothType = 0

    var flag = false
    var enabled = true
    var language = ""

    /**
     * exitApp finishes every activity in this list, but nothing in this class adds entries to it
     * or removes them.
     */
    var activities = ArrayList<Activity>()

    /**
     * 蓝牙状态广播接收者
     */
    private val bluetoothObserver by lazy { BluetoothBroadcastReceiver() }

    /**
     * When the binder is not a BluetoothLeService.LocalBinder, nothing is stored. On a match, type
     * 1 is kept in memory and also persisted under bluetooth_type, so onCreate restores the last
     * bound type on the next start.
     */
    val bleConnect = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
            if (service is BluetoothLeService.LocalBinder) {
                bluetoothLeService = service.getService()
                bluetoothType = 1
                SPUtils.getInstance().put("bluetooth_type",bluetoothType)
                activeBluetoothService = bluetoothLeService
            }
        }

        // Only the service field is cleared here; activeBluetoothService keeps whatever reference
        // it had.
        override fun onServiceDisconnected(componentName: ComponentName) {
            bluetoothLeService = null
        }
    }

    /**
     * Follows the same pattern as bleConnect but records type 2.
     */
    val classicConnect = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
            if (service is ClassicBluetoothService.BluetoothBinder) {
                classicBluetoothService = service.getService()
                bluetoothType = 2
                SPUtils.getInstance().put("bluetooth_type",bluetoothType)
                activeBluetoothService = classicBluetoothService
            }
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            Log.w("123", "classicBluetoothStart onServiceDisconnected")
            classicBluetoothService = null
        }
    }

    /**
     * Also records type 2, so the persisted value cannot tell which of the two classic services
     * was bound; only the class of activeBluetoothService does.
     */
    val classicLeConnect = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
            if (service is ClassicBluetoothLeService.BluetoothBinder) {
                classicLeBluetoothService = service.getService()
                bluetoothType = 2
                SPUtils.getInstance().put("bluetooth_type",bluetoothType)
                activeBluetoothService = classicLeBluetoothService
            }
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            Log.w("123", "classicBluetoothStart onServiceDisconnected")
            classicLeBluetoothService = null
        }
    }

    /**
     * Records type 3, the same as coreClassicConnect; disconnectBluetooth tells the two apart by
     * the class of activeBluetoothService.
     */
    val coreLeConnect = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
            if (service is CoreBluetoothLeService.BluetoothBinder) {
                coreLeBluetoothService = service.getService()
                bluetoothType = 3
                SPUtils.getInstance().put("bluetooth_type",bluetoothType)
                activeBluetoothService = coreLeBluetoothService
            }
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            Log.w("123", "coreBluetoothStart onServiceDisconnected")
            coreLeBluetoothService = null
        }
    }

    val coreClassicConnect = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
            if (service is CoreBluetoothService.BluetoothBinder) {
                coreBluetoothService = service.getService()
                bluetoothType = 3
                SPUtils.getInstance().put("bluetooth_type",bluetoothType)
                activeBluetoothService = coreBluetoothService
            }
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            Log.w("123", "coreBluetoothStart onServiceDisconnected")
            coreBluetoothService = null
        }
    }

    /**
     * 连接蓝牙
     */
    fun connectBluetooth(device: BluetoothDevice) {
        Log.w("123", "type:" + BluetoothType.getDeviceType(device))
        // A type other than 1, 2 or 3 matches no branch, and nothing is bound. Each branch passes
        // the address extra and binds with BIND_AUTO_CREATE, so the result arrives later in the
        // matching ServiceConnection rather than from this call. connectDevice is not set here.
        when (BluetoothType.getDeviceType(device)) {
            1 -> {
                val serviceIntent = Intent(this, BluetoothLeService::class.java)
                serviceIntent.putExtra("address", device.address)
                bindService(serviceIntent, bleConnect, Context.BIND_AUTO_CREATE)
            }
            2 -> {
                // When getBleFeatureState returns 0, the LE-based classic service is bound;
                // otherwise ClassicBluetoothService is bound. The same test chooses between the
                // two core services below.
                if (BluetoothType.getBleFeatureState() == 0) {
                    val serviceIntent = Intent(this, ClassicBluetoothLeService::class.java)
                    serviceIntent.putExtra("address", device.address)
                    bindService(serviceIntent, classicLeConnect, Context.BIND_AUTO_CREATE)
                }else{
                    val serviceIntent = Intent(this, ClassicBluetoothService::class.java)
                    serviceIntent.putExtra("address", device.address)
                    bindService(serviceIntent, classicConnect, Context.BIND_AUTO_CREATE)
                }
            }
            3 -> {
                if (BluetoothType.getBleFeatureState() == 0) {
                    val serviceIntent = Intent(this, CoreBluetoothLeService::class.java)
                    serviceIntent.putExtra("address", device.address)
                    bindService(serviceIntent, coreLeConnect, Context.BIND_AUTO_CREATE)
                    Log.w("123", "绑定CoreBluetoothLeService")
                }else{
                    val serviceIntent = Intent(this, CoreBluetoothService::class.java)
                    serviceIntent.putExtra("address", device.address)
                    bindService(serviceIntent, coreClassicConnect, Context.BIND_AUTO_CREATE)
                    Log.w("123", "绑定CoreBluetoothService")
                }
            }
        }

    }

    /**
     * Runs before onCreate, so the saved language is read directly from the default shared
     * preferences and used to wrap the base context, with the empty default when nothing is saved.
     */
    override fun attachBaseContext(newBase: Context?) {
        val language =
            PreferenceManager.getDefaultSharedPreferences(newBase!!).getString("language", "")
        super.attachBaseContext(AppLanguageUtils.wrapContext(newBase, language!!))
    }

    override fun onCreate() {
        super.onCreate()
        // instance is assigned before anything else so getInstance works for code initialised
        // after this point; reading it before onCreate throws
        // UninitializedPropertyAccessException.
        instance = this;
        // Utils.init comes before the SPUtils and Utils.getApp calls, which depend on it.
        Utils.init(this)
        LMS.getInstance().init(this).setSoftwareCode(SOFTWARE_CODE)
        Thread.setDefaultUncaughtExceptionHandler(CrashExceptionHandler())
        // Restores the last bound type and falls back to 2 when none was saved.
        bluetoothType = SPUtils.getInstance().getInt("bluetooth_type",2)
        // auto_connect is overwritten with true on every launch.
        SPUtils.getInstance().put("auto_connect",true)

        init()

        val webView = WebView(this)
        webView.destroy()

        //注册广播
        registerReceiver(bluetoothObserver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }

    /**
     * 断开蓝牙连接
     */
    fun disconnectBluetooth() {
        // The service is told to disconnect before it is unbound. The instance checks pick the
        // connection whose service class matches, so unbinding uses the same connection object
        // that bound it.
        if (activeBluetoothService != null) {
            activeBluetoothService!!.disconnect()
            if (activeBluetoothService is BluetoothLeService) {
                unbindService(bleConnect)
            } else if (activeBluetoothService is ClassicBluetoothService) {
                unbindService(classicConnect)
            } else if (activeBluetoothService is ClassicBluetoothLeService){
                unbindService(classicLeConnect)
            } else if (activeBluetoothService is CoreBluetoothLeService) {
                unbindService(coreLeConnect)
            } else if (activeBluetoothService is CoreBluetoothService){
                unbindService(coreClassicConnect)
            }
            // connectDevice and activeBluetoothService are cleared only in this branch.
            connectDevice = null
            activeBluetoothService = null
        } else {
            Log.w("123", "蓝牙服务没有运行，不需要解绑")
        }
        // The event is posted whether or not a service was active, so listeners get it even when
        // nothing was connected.
        EventBus.getDefault().post(BluetoothConnectEvent(602))
    }

    /**
     * 断开蓝牙服务
     */
    fun stopBluetoothService(){
        // Unlike disconnectBluetooth, this keeps the binding and activeBluetoothService in place
        // and posts no event.
        if (activeBluetoothService != null) {
            activeBluetoothService!!.disconnect()
            connectDevice = null
        } else {
            Log.w("123", "蓝牙服务没有运行，不需要解绑")
        }
    }

    /**
     * 退出应用
     */
    fun exitApp() {
        // Disconnection runs before any activity is finished; finishing the activities does not
        // clear the list here.
        disconnectBluetooth()
        val iterator = activities.iterator()
        while (iterator.hasNext()) {
            iterator.next().finish()
        }
    }

    /**
     * 初始化日志、ARouter 与语言设置
     */
    private fun init() {
        // The date is fixed once when init runs, and ChangelessFileNameGenerator always returns
        // this same name, so a process that stays alive past midnight keeps writing to the earlier
        // day's file.
        val logFileName = "logs_" + TimeUtils.date2String(Date(), "yyyy-MM-dd") + ".log"
        // The !! requires getExternalFilesDir to return non-null; a null throws
        // NullPointerException during onCreate.
        val logDir = getExternalFilesDir("log")!!.absolutePath
        // 1024 * 1024 = 1,048,576 bytes per file, with 100 as the max backup index.
        val backupStrategy = FileSizeBackupStrategy2(1024 * 1024L, 100)
        // Logs older than 30 days are cleaned (the age limit is in milliseconds).
        val cleanStrategy = FileLastModifiedCleanStrategy(30 * 24 * 60 * 60 * 1000L)

        // Int.MIN_VALUE as the threshold lets every log level through to the file printer.
        val configuration = LogConfiguration.Builder().logLevel(Int.MIN_VALUE).tag("BTMobilePros_LOG").build()
        val filePrinter = FilePrinter.Builder(logDir)
            // 指定日志文件名生成器，默认为 ChangelessFileNameGenerator("log")
            .fileNameGenerator(ChangelessFileNameGenerator(logFileName))
            // 指定日志文件备份策略，默认为 BackupStrategyWrapper(FileSizeBackupStrategy(1024 * 1024))
            .backupStrategy(backupStrategy)
            .cleanStrategy(cleanStrategy)
            .flattener(PatternFlattener("{d}, {L}, {t}, {m}"))
            .build()
        // This must run before any XLog call, including the ones in the network callbacks.
        XLog.init(configuration, filePrinter)

        // 初始化 ARouter
        ARouter.init(this)
        AppRouter.register(this)

        val language =
            PreferenceManager.getDefaultSharedPreferences(baseContext).getString("language", "")
        // When no language is saved, the device's current language code is applied and written
        // back, so later starts, and attachBaseContext, take the saved-value path.
        if (TextUtils.isEmpty(language!!)) {
            val autoSelect = AppLanguageUtils.getCurrentLanguageCode()
            LanguageUtils.updateAppContextLanguage(AppLanguageUtils.getLocale(autoSelect), null)
            PreferenceManager.getDefaultSharedPreferences(baseContext).edit()
                .putString("language", autoSelect)
                .apply()
        } else {
            // The value is read again through this rather than baseContext; both resolve to the
            // same default shared preferences.
            val language1 =
                PreferenceManager.getDefaultSharedPreferences(this).getString("language", "")
            LanguageUtils.updateAppContextLanguage(AppLanguageUtils.getLocale(language1!!), null)
        }

    }

    /**
     * 是否空闲
     *
     * @return
     */
    fun isIdle(): Boolean {
        // Idle means the active service reports connectionState 0; with no active service the
        // result is false, not true.
        return activeBluetoothService?.run { connectionState == 0 }?:false
    }

    /**
     * 蓝牙设备是否已连接
     *
     * @return
     */
    fun isConnected(): Boolean {
        // Returns false when no service is active.
        return activeBluetoothService?.isConnected()?:false
    }

    /**
     * 当前设备名称
     */
    fun getDeviceName(): String {
        // Falls back to this fixed name when no device is set or when the device name is null or
        // empty.
        var result: String = "BTMobile Pros"
        if (connectDevice != null) {
            if (!TextUtils.isEmpty(connectDevice!!.name)) {
                result = connectDevice!!.name
            }
        }

        return result
    }

    companion object{
        /** The app's software code on the maker's update server (LMS checkAppUpdate). */
        const val SOFTWARE_CODE = "BTMOBILE_PROS"

        @JvmStatic lateinit var instance: BaseApplication
        /**
         * The JvmName annotation exposes this getter to Java callers as instanceOf.
         */
        @JvmName("instanceOf") fun getInstance(): BaseApplication = instance
    }
}
