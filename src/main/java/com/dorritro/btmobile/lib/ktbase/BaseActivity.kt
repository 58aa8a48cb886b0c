/*
 * Base activity whose subclasses supply getLayoutId, initView and initData, which onCreate calls
 * in that order after locking orientation (landscape on pads, portrait otherwise), setting the
 * layout and wiring a shared toolbar. The chosen language is saved in default shared preferences
 * and applied to the context in attachBaseContext, so setLanguage only takes effect through the
 * recreate it schedules. While started, the activity receives EventBus events: Bluetooth connect
 * events switch the toolbar's Bluetooth icon between a steady and a pulsing state. Apk events lead
 * to installApk, sometimes after a detour through the unknown-sources settings screen that
 * onResume or onActivityResult then completes. It also offers title setters, message dialogs and a
 * loading indicator.
 */
package com.dorritro.btmobile.lib.ktbase

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.LanguageUtils
import com.blankj.utilcode.util.Utils
import app.ui.dialog.ActivityRecreateRunnable
import app.ui.dialog.ApkUpgradeObserver
import app.ui.dialog.BleListClickListener
import app.ui.dialog.MessageSettingClickListener
import app.ui.dialog.ToolbarBackClickListener
import app.ui.dialog.UserPopupClickListener
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.elvishew.xlog.XLog
import com.kaopiz.kprogresshud.KProgressHUD
import com.tbruyelle.rxpermissions2.RxPermissions
import com.dorritro.btmobile.lib.R
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bluetooth.event.BluetoothConnectEvent
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.service.bean.ApkEvent
import com.dorritro.btmobile.lib.tools.AppLanguageUtils
import com.dorritro.btmobile.lib.tools.ScreenTool
import com.dorritro.btmobile.lib.viewmodel.VersionViewModel
import com.dorritro.btmobile.lib.widget.dialog.ApkUpgradeDialog
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.lms.sdk.Config
import com.dorritro.lms.sdk.LMS
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 描述　: Activity基类
 */
@SuppressLint("Registered")
abstract class BaseActivity : RxAppCompatActivity() {

    companion object {
        const val defaultFlag = 0
    }

    /**
     * The lateinit toolbar views are assigned only when the layout contains toolbar_lay; reading
     * them in a layout without it throws UninitializedPropertyAccessException.
     */
    lateinit var titleBack: ImageView
    lateinit var mTitleIcon: ImageView
    protected var titleText: TextView? = null
    /**
     * Title remembered by setTitleText; initToolbar applies it only when showTitle is true.
     */
    private var pageTitle = ""
    /**
     * Read once in initToolbar during onCreate, so a subclass must change it before that, for
     * example in its property initializer.
     */
    protected var showTitle = true

    protected var toolbar: Toolbar? = null

    lateinit var menuLay: View
    lateinit var toolbarMenuLeft: TextView
    lateinit var toolbarMenuText: TextView
    protected lateinit var mToolbarBackText: TextView
    protected var menuImg: ImageView? = null
    var msgImg: ImageView? = null
    var userImg: ImageView? = null

    var toolbarListener: ToolbarListener? = null

    /**
     * When false, resetMenuIcon, startMenuAnimation and onPause leave the Bluetooth icon
     * untouched.
     */
    protected var animationEnabled = true

    /** 加载框 */
    private var progressHud: KProgressHUD? = null

    /** 升级弹窗 */
    var apkUpgradeDialog: ApkUpgradeDialog? = null
    /**
     * Pulsing alpha animator on menuImg; set to null whenever it is cancelled.
     */
    protected var menuAnimator: ValueAnimator? = null

    protected var tipDialog: TipDialog? = null

    private var baseContext: Context? = null

    val versionViewModel: VersionViewModel by viewModels()

    /**
     * Main-thread handler; onDestroy drops every pending post, including the delayed recreate from
     * setLanguage.
     */
    val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Holds the concrete subclass name, not BaseActivity.
     */
    val TAG: String = javaClass.simpleName

    var rxPermissions: RxPermissions? = null

    /**
     * 获取布局文件id
     *
     * @return id
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * 初始化控件
     */
    abstract fun initView()

    /**
     * 初始化数据
     */
    abstract fun initData()

    /**
     * Runs before onCreate and wraps the incoming context with the locale saved under "language"
     * by setLanguage, or an empty string when none was saved yet; a null newBase throws at the !!
     * here.
     */
    override fun attachBaseContext(newBase: Context?) {
        baseContext = newBase
        val sp = PreferenceManager.getDefaultSharedPreferences(newBase!!)
        val language = sp.getString("language", "")!!
        val context = AppLanguageUtils.wrapContext(newBase, language)
        super.attachBaseContext(context)
    }

    /**
     * Updates the app context locale, saves the code where attachBaseContext will read it, then
     * recreates after 100 ms so the new instance picks up the saved locale.
     */
    protected fun setLanguage(lanCode: String) {
        LanguageUtils.updateAppContextLanguage(AppLanguageUtils.getLocale(lanCode), null)
        val sp = PreferenceManager.getDefaultSharedPreferences(this)
        sp.edit().putString("language", lanCode).apply()
        mainHandler.postDelayed(ActivityRecreateRunnable(this), 100)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Orientation is chosen per device class and reported to LMS as well, so both agree.
        if (ScreenTool.isPad()) {
            LMS.getInstance().setScreenOrientation(Config.SCREEN_LANDSCAPE)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            LMS.getInstance().setScreenOrientation(Config.SCREEN_PORTRAIT)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // The layout must be set before initToolbar, which looks its views up with findViewById.
        setContentView(getLayoutId())
        // Added to the application's activity list here and removed in onDestroy.
        BaseApplication.getInstance().activities.add(this)
        rxPermissions = RxPermissions(this)
        initToolbar()
        initView()
        initData()

        // Runs after initView and initData, so on phones the menu layout ends up hidden even if
        // subclass code showed it.
        if (!ScreenTool.isPad()) findViewById<View>(R.id.toolbar_menu_lay)?.visibility = View.GONE
        Log.i("1234", "onCreate  " + this.javaClass.name)

    }

    override fun onDestroy() {
        super.onDestroy()
        rxPermissions = null
        mainHandler.removeCallbacksAndMessages(null)
        Log.e("1234", "onDestroy  " + this.javaClass.name)
        BaseApplication.getInstance().activities.remove(this)
    }

    override fun onPause() {
        super.onPause()
        // Stops the pulse and restores full opacity while paused; onResume restarts it if the
        // device is still disconnected.
        if (animationEnabled && menuImg != null && menuImg!!.visibility == View.VISIBLE) {
            if (menuAnimator != null && menuAnimator!!.isRunning) {
                menuAnimator!!.cancel()
                menuAnimator = null
            }
            menuImg!!.apply {
                setImageResource(R.drawable.ic_menu_bluetooth_svg)
                alpha = 1.0f
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Syncs the icon with the connection state, because connect events are not received while
        // the activity is stopped.
        if (BaseApplication.getInstance().isConnected()){
            resetMenuIcon()
        }else startMenuAnimation()

        /** 版本升级 */
        if (BaseApplication.getInstance().flag) {
            // flag is set by apk after it sent the user to the unknown-sources settings; on
            // return, the path it parked in BaseApplication.language is installed if permission
            // was granted. The flag is cleared either way, so this is tried once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                /**是否有安装未知来源应用的权限*/
                val haveInstallPermission: Boolean = packageManager.canRequestPackageInstalls()
                if (haveInstallPermission) {
                    installApk(BaseApplication.getInstance().language)
                } else {
                    XLog.d("未授权安装未知应用")
                }
            }
            BaseApplication.getInstance().flag = false
        }
    }

    override fun onStart() {
        super.onStart()
        // 注册 EventBus
        EventBus.getDefault().register(this)
        // The observer is bound to this activity's lifecycle; EventBus registration here is
        // balanced by unregister in onStop, so the subscribers below fire only between onStart and
        // onStop.
        versionViewModel.versionEvent.observe(this, ApkUpgradeObserver(this))
    }

    override fun onStop() {
        super.onStop()
        // 取消注册 EventBus
        EventBus.getDefault().unregister(this)
    }

    /**
     * The url field is used as a local file path: anything containing "BTCore_" is ignored, and
     * only values containing ".apk" go on to installation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun apk(apkEvent: ApkEvent) {
        if (apkEvent.url.contains("BTCore_")){
            return
        }
        if (apkEvent.url.contains(".apk")) {
            val apkName = apkEvent.url.substring(apkEvent.url.lastIndexOf("/") + 1)
            val downPath = apkEvent.url
            // On API 26+ installing needs the unknown-sources permission; without it the settings
            // screen opens with request 103 and the path is parked for onResume. Older versions
            // install directly.
            if (Build.VERSION.SDK_INT >= 26) {
                /**是否有安装未知来源应用的权限*/
                val haveInstallPermission: Boolean = packageManager.canRequestPackageInstalls()
                if (haveInstallPermission) {
                    //如果有安装未知应用权限，直接执行安装代码
                    installApk(downPath)
                }else{
                    val packageURI: Uri = Uri.parse("package:$packageName")
                    val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
                    startActivityForResult(intent, 103)
                    BaseApplication.getInstance().flag = true
                    BaseApplication.getInstance().language = downPath
                }
            }else{
                installApk(downPath)
            }
        }
    }

    /**
     * Returns with only a log line when no file exists at path. Below Android N a file URI is
     * used; from N on the URI comes from the FileProvider authority "<package>.utilcode.provider",
     * with read permission granted to the installer.
     */
    fun installApk(path: String) {
        val apkFile = File(path)
        if (!apkFile.exists()) {
            XLog.d("installApk apk文件不存在:" + apkFile.absoluteFile)
            return
        }
        val uri: Uri? = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Uri.fromFile(apkFile)
        } else {
            FileProvider.getUriForFile(Utils.getApp(), Utils.getApp().packageName + ".utilcode.provider", apkFile)
        }
        uri ?: return
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        }
        // NEW_TASK is needed because the activity is started from the application context, not
        // from this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        Utils.getApp().startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Takes the path from SPUtils key "download_apk", defaulting to "bt.apk", not the path
        // parked by apk.
        if (requestCode == 103 && resultCode == RESULT_OK) {
            val result = SPUtils.getInstance()
                .getString("download_apk", "bt.apk")
            installApk(result)
        }
    }

    /**
     * Runs on a connect event or on resume while connected; it dismisses the Bluetooth tip even
     * when animation is disabled, then stops the pulse and shows the icon at full opacity.
     */
    open fun resetMenuIcon() {
        tipDialog?.apply { if (isShowing) dismiss() }

        if (!animationEnabled || menuImg == null)
            return

        if (menuAnimator != null && menuAnimator!!.isRunning) {
            menuAnimator!!.cancel()
            menuAnimator = null
        }
        menuImg!!.apply {
            setImageResource(R.drawable.ic_menu_bluetooth_svg)
            alpha = 1.0f
        }
    }

    /**
     * Does nothing if the icon is hidden or a pulse is already running, so repeated disconnect
     * events do not stack animators.
     */
    open fun startMenuAnimation() {
        if (!animationEnabled || menuImg == null || menuImg?.visibility != View.VISIBLE)
            return

        if (menuAnimator != null && menuAnimator!!.isRunning)
            return

        // Each 2000 ms cycle fades 0.1 → 1 → 0.1 and restarts until resetMenuIcon or onPause
        // cancels it.
        menuAnimator = ObjectAnimator.ofFloat(menuImg, "alpha", 0.1f, 1f, 0.1f).apply {
            duration = 2000
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            start()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getConnectState(event: BluetoothConnectEvent) {
        // 601 is the only type treated as connected; any other event counts as a disconnect.
        if (event.eventType == 601) {
            resetMenuIcon()
        } else {
            startMenuAnimation()
            disConnected()
        }
    }

    /** Runs on every Bluetooth event other than "connected" (601); test screens override it. */
    open fun disConnected() {}

    /**
     * 处理 intent 中的 action：退出登录或切换语言
     */
    fun handleIntentAction(intent: Intent) {
        // Logout signs out of LMS and blanks the stored profile fields, keeping the password only
        // when remember_password is true. It resets user_id to "0", sex to "0" and age to "1",
        // then opens the login route.
        if (TextUtils.equals("logout", intent.getStringExtra("action"))) {
            UserInfoManager.getInstance()
            // 退出登录并清除本地用户信息
            LMS.getInstance().logout()
            SPUtils.getInstance().put("token", "", false)
            if (!SPUtils.getInstance().getBoolean("remember_password", false)) {
                SPUtils.getInstance().put("password", "", false)
            }
            SPUtils.getInstance().put("user_id", "0", false)
            SPUtils.getInstance().put("nickname", "", false)
            SPUtils.getInstance().put("head_icon", "", false)
            SPUtils.getInstance().put("serial_no", "", false)
            SPUtils.getInstance().put("sex", "0", false)
            SPUtils.getInstance().put("age", "1", false)
            SPUtils.getInstance().put("birthday", "", false)
            SPUtils.getInstance().put("address", "", false)
            SPUtils.getInstance().put("phone", "", false)
            ARouter.getInstance().build("/user/login").withString("action", "login").navigation(this)
        } else if (TextUtils.equals("recreate", intent.getStringExtra("action"))) {
            // A missing select_lan extra yields 0 and so English; indexes outside 0..11, for
            // example -1, fall back to the current language code.
            when (intent.getIntExtra("select_lan", 0)) {
                0 -> setLanguage("en")
                1 -> setLanguage("ru")
                2 -> setLanguage("ja")
                3 -> setLanguage("de")
                4 -> setLanguage("fr")
                5 -> setLanguage("pt")
                6 -> setLanguage("es")
                7 -> setLanguage("it")
                8 -> setLanguage("pl")
                9 -> setLanguage("zh_CN")
                10 -> setLanguage("zh_TW")
                11 -> setLanguage("ko")
                else -> {
                    val autoSelect = AppLanguageUtils.getCurrentLanguageCode()
                    setLanguage(autoSelect)
                }
            }
        }
    }

    /**
     * The dialog is built once and reused; confirming opens the "/ble/list/activity" route with
     * action "test".
     */
    open fun showBluetoothConnectTip() {
        if (tipDialog == null) {
            val builder = TipDialog.Builder(this).apply {
                setCancelable(false)
                setMessage(getString(R.string.bluetooth_connect_tip))
                setConfirm(getString(R.string.app_confirm)) {
                    ARouter.getInstance().build("/ble/list/activity").withString("action","test").navigation(this@BaseActivity)
                }
                setCancel(getString(R.string.app_cancel))
            }
            tipDialog = builder.build()
        }
        // A visible instance is dismissed before it is shown again.
        tipDialog!!.apply { if (isShowing) dismiss() }.show()
    }

    fun setTitleRes(resId: Int) {
        setTitleText(getString(resId))
    }

    /**
     * titleText is null when the layout has no toolbar, and then only pageTitle is updated.
     */
    fun setTitleText(title: String){
        titleText?.text = title
        pageTitle = title
    }

    /**
     * Requires a toolbar layout: titleText!! and the lateinit mTitleIcon throw otherwise.
     */
    fun showTitleIcon(resId:Int){
        titleText!!.visibility = View.GONE
        mTitleIcon.visibility = View.VISIBLE
        mTitleIcon.setImageResource(resId)
    }

    fun showErrorMsgFromRes(@StringRes resId: Int, onClickListener: (() -> Unit)? = null) {
        showErrorMsg(getString(resId), onClickListener)
    }

    fun showSuccessMsgRes(stringResId: Int) {
        showSuccessMsg(getString(stringResId))
    }

    fun showErrorMsgDefault(msg: String) = showErrorMsg(msg)

    fun findCachedViewById(id: Int): View? = findViewById(id)

    /**
     * Builds a new error dialog on each call; the optional callback runs from the dialog's click
     * listener.
     */
    fun showErrorMsg(msg: String, onClickListener: (() -> Unit)? = null) {
        MsgDialog.Builder(this).apply {
            setMessage(msg)
            this.iconRes = R.drawable.ic_tip_error_svg
            setClickListener(MsgDialog.OnClickListener { onClickListener?.invoke() })
        }.build().show()
    }

    fun showSuccessMsg(msg: String) {
        MsgDialog.Builder(this).apply {
            setMessage(msg)
            this.iconRes = R.drawable.ic_tip_success_svg
        }.build().show()
    }

    /**
     * Replaces any visible indicator; an empty msg gives a spinner without a label. Nothing is
     * shown once the activity is finishing or destroyed.
     */
    open fun showLoading(msg: String = "") {
        progressHud?.apply { if (isShowing) dismiss() }
        progressHud = when {
            msg.isEmpty() -> {
                KProgressHUD(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(false)
            }
            else -> {
                KProgressHUD(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(msg)
                    .setCancellable(false)
            }
        }
        if (!isFinishing && !isDestroyed) {
            progressHud?.show()
        }
    }

    /**
     * 隐藏加载框
     */
    open fun hideLoading() {
        if (progressHud != null && progressHud!!.isShowing)
            progressHud?.dismiss()
    }

    /**
     * Called from onCreate between setContentView and initView. Without toolbar_lay it returns at
     * once and every lateinit toolbar field stays unassigned.
     */
    @SuppressLint("RestrictedApi")
    private fun initToolbar() {
        toolbar = findViewById(R.id.toolbar_lay)
        if (toolbar == null) return

        titleBack = findViewById(R.id.toolbar_back_img)
        titleText = findViewById(R.id.toolbar_title)
        mTitleIcon = findViewById(R.id.toolbar_icon)

        menuLay = findViewById(R.id.toolbar_menu_lay)
        toolbarMenuLeft = findViewById(R.id.toolbar_menu_left)
        toolbarMenuText = findViewById(R.id.toolbar_menu_text)
        mToolbarBackText = findViewById(R.id.toolbar_back_text)
        menuImg = findViewById(R.id.toolbar_menu_img)
        msgImg = findViewById(R.id.toolbar_msg_img)
        userImg = findViewById(R.id.toolbar_user_img)

        // The toolbar's built-in title is cleared and disabled so only the custom titleText shows.
        setSupportActionBar(toolbar)
        toolbar!!.title = ""
        supportActionBar?.setDisplayShowTitleEnabled(false)

        if (showTitle) {
            titleBack.visibility = View.VISIBLE
            titleBack.setOnClickListener(ToolbarBackClickListener(this@BaseActivity))

            titleText!!.visibility = View.VISIBLE
            if (TextUtils.isEmpty(pageTitle)) {
                titleText!!.text = ""
            } else {
                titleText!!.text = pageTitle
            }
        } else {
            titleBack.visibility = View.GONE
            titleText!!.visibility = View.GONE
        }

        toolbarMenuLeft.visibility = View.GONE
        toolbarMenuText.visibility = View.GONE
        mToolbarBackText.visibility = View.GONE

        // Whenever toolbar_lay exists, these images must exist too, or the !! throws.
        msgImg!!.setOnClickListener(MessageSettingClickListener(this@BaseActivity))
        userImg!!.setOnClickListener(UserPopupClickListener(this@BaseActivity))

        // 右侧蓝牙菜单
        menuImg?.apply {
            // The Bluetooth icon starts visible with the static drawable; onResume then decides
            // whether it pulses.
            visibility = View.VISIBLE
            setImageResource(R.drawable.ic_menu_bluetooth_svg)
            setOnClickListener(BleListClickListener(this@BaseActivity))
        }
    }

    interface ToolbarListener {
        fun onToolbarClick()
    }
}
