/*
 * Home screen of the battery tester: eight MainView tiles route to test, search, report, PDF and
 * settings screens through ARouter, and the toolbar's left button returns to "/app/home". The four
 * test tiles open only when the Bluetooth link in BaseApplication is in use and connected. The
 * test screens are opened with request code 200, and onActivityResult turns their result 400 into
 * an error message. initView sets BaseApplication's autoConnect flag and onDestroy clears it,
 * while initData tries a reconnect to the saved device. searchType is kept current from the view
 * model's typeList and passed to the search screen.
 */
package com.dorritro.btmobile.pros

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.btmobile.ui.MainView
import com.dorritro.lms.sdk.LMS
import com.dorritro.module.battery.activity.search.BatterySearchViewModel
import app.ui.activity.listener.attachActivity

@Route(path = "/app/main")
class MainActivity : BaseViewModelActivity<BatterySearchViewModel>(), View.OnClickListener{

    /**
     * Starts as a default SearchTypeBean and is replaced each time viewModel.typeList emits, so a
     * search opened before the first emission receives the default.
     */
    public var searchType = SearchTypeBean()
    override fun showTokenTip(str: String) {}
    /**
     * Only dismisses the loading indicator; request failures show no message on this screen.
     */
    override fun showRequestError(text: String, requestUrl: String, code: Int) {
        hideLoading()
    }

    override fun getLayoutId(): Int = R.layout.activity_main
    override fun getViewModelClass(): Class<BatterySearchViewModel> = BatterySearchViewModel::class.java

    /**
     * The launch intent's action is handled on the first start only: it is removed once handled,
     * so a recreate or a return from the background does not run it again.
     */
    override fun onStart() {
        super.onStart()
        val intent = getIntent()
        handleIntentAction(intent)
        intent.removeExtra("action")
    }

    override fun initData() {
        val savedAddress = SPUtils.getInstance().getString("device_address", "")
        // Auto-connect needs all three conditions: a non-empty saved address, the "auto_connect"
        // preference set to true, and no current connection, so an existing link is never
        // replaced.
        if (!TextUtils.isEmpty(savedAddress) && SPUtils.getInstance().getBoolean("auto_connect", false) && !BaseApplication.instance.isConnected()) {
            val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(savedAddress)
            Log.w("123", "自动连接设备 address: $savedAddress, name: ${device.name}, type: ${device.type}")
            BaseApplication.instance.connectBluetooth(device);
        }
    }

    override fun initView() {
        viewModel.attachActivity(this)
        // Stays true for as long as this activity lives; onDestroy sets it back to false.
        BaseApplication.instance.autoConnect = true
        setTitleRes(R.string.app_name)
        toolbar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.title_home_bg_color))
        toolbarMenuLeft.visibility = View.VISIBLE
        toolbarMenuLeft.setOnClickListener(this)
        titleBack.setImageResource(R.mipmap.ic_main_home)
        toolbarListener = object : BaseActivity.ToolbarListener {
            override fun onToolbarClick() {
                ARouter.getInstance().build("/app/home").navigation(this@MainActivity)
                finish()
            }
        }

        findViewById<MainView>(R.id.main_item1).setOnClickListener(this)
        findViewById<MainView>(R.id.main_item2).setOnClickListener(this)
        findViewById<MainView>(R.id.main_item3).setOnClickListener(this)
        findViewById<MainView>(R.id.main_item4).setOnClickListener(this)
        findViewById<MainView>(R.id.main_item6).setOnClickListener(this)
        findViewById<MainView>(R.id.main_item7).setOnClickListener(this)
        findViewById<MainView>(R.id.main_item8).setOnClickListener(this)
        findViewById<MainView>(R.id.main_item5).setOnClickListener(this)

        // The grant result is ignored; the request only prompts the user.
        rxPermissions!!.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe { }

        viewModel.typeList.observe(this) { searchType = it }

        // The flag is consumed once: it is reset to false before the success message is shown, so
        // only the first start after a language change skips the version check and later starts
        // run it again.
        if (SPUtils.getInstance().getBoolean("is_language_success", false)) { //语言切换成功
            SPUtils.getInstance().put("is_language_success", false)
            showSuccessMsg(getString(R.string.person_update_success))
        } else {//非语言切换
            versionViewModel.checkVersion()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are matched on both request and result code; any other pair, including a
        // cancelled test screen, is ignored.
        when {
            requestCode == 100 && resultCode == 103 -> {//结束Activity
                BaseApplication.instance.exitApp()
                finish()
            }
            // Request code 200 is the one every Bluetooth test tile uses when it navigates, so a
            // test screen that finishes with 400 lands here.
            requestCode == 200 && resultCode == 400 -> {
                showErrorMsgFromRes(R.string.bluetooth_connect_error)
            }
        }
    }



    override fun onClick(v: View?) {
        // A tap that CheckDoubleClick rejects is dropped before any branch runs.
        if (CheckDoubleClick.isDoubleClick()) {
            return
        }


        when {
            // Tiles 1 to 4 share one check order: an idle link shows the reset tip, a link that is
            // not connected shows the connect tip, and only a connected link opens its test route
            // with request code 200.
            v == findViewById<MainView>(R.id.main_item1) -> {
                //检查蓝牙连接（先查蓝牙使用状态，再查连接状态）
                if (BaseApplication.instance.isIdle()) {
                    showErrorMsgFromRes(R.string.blue_reset_tip)
                } else {
                    if (!BaseApplication.instance.isConnected()) {
                        showBluetoothConnectTip()
                    } else {
                        //蓝牙已连接，跳转到测试界面
                        ARouter.getInstance().build("/battery/test").navigation(this, 200)
                    }
                }
            }


            v == findViewById<MainView>(R.id.main_item2) -> {
                //检查蓝牙连接（先查蓝牙使用状态，再查连接状态）
                if (BaseApplication.instance.isIdle()) {
                    showErrorMsgFromRes(R.string.blue_reset_tip)
                } else {
                    if (!BaseApplication.instance.isConnected()) {
                        showBluetoothConnectTip()
                    } else {
                        //蓝牙已连接，跳转到测试界面
                        ARouter.getInstance().build("/battery/cranking/test").navigation(this, 200)
                    }
                }

            }


            v == findViewById<MainView>(R.id.main_item3) -> {
                //检查蓝牙连接（先查蓝牙使用状态，再查连接状态）
                if (BaseApplication.instance.isIdle()) {
                    showErrorMsgFromRes(R.string.blue_reset_tip)
                } else {
                    if (!BaseApplication.instance.isConnected()) {
                        showBluetoothConnectTip()
                    } else {
                        //蓝牙已连接，跳转到测试界面
                        ARouter.getInstance().build("/battery/charging/test").navigation(this, 200)
                    }
                }
            }


            v == findViewById<MainView>(R.id.main_item4) -> {
                //检查蓝牙连接（先查蓝牙使用状态，再查连接状态）
                if (BaseApplication.instance.isIdle()) {
                    showErrorMsgFromRes(R.string.blue_reset_tip)
                } else {
                    if (!BaseApplication.instance.isConnected()) {
                        showBluetoothConnectTip()
                    } else {
                        //蓝牙已连接，跳转到测试界面
                        ARouter.getInstance().build("/battery/system/test").navigation(this, 200)
                    }
                }
            }

            // Searching requires a logged-in user; otherwise a dialog offers the login screen, and
            // the return skips the search navigation.
            v == findViewById<MainView>(R.id.main_item5) -> {
                if (!UserInfoManager.getInstance().isLoggedIn()) {
                    TipDialog.Builder(this)
                        .setMessage(getString(R.string.http_code401))
                        .setConfirmRes(R.string.app_i_known) {
                            ARouter.getInstance().build("/user/login").withString("action", "login").navigation()
                        }
                        .build().show()
                    return
                }
                ARouter.getInstance().build("/battery/search").withParcelable("data", searchType).navigation(this)
            }
            v == findViewById<MainView>(R.id.main_item6) -> {
                ARouter.getInstance().build("/battery/report").navigation(this)
            }
            v == findViewById<MainView>(R.id.main_item7) -> {
                ARouter.getInstance().build("/user/pdf/select").navigation(this)
            }
            v == findViewById<MainView>(R.id.main_item8) -> {
                ARouter.getInstance().build("/setting/index").navigation(this)
            }
            // Like the toolbar click listener set in initView, this opens the home route and
            // finishes, so this screen is not left on the back stack.
            v == toolbarMenuLeft -> {
                ARouter.getInstance().build("/app/home").navigation(this)
                finish()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed by returning true, so the activity never closes directly; only
        // the dialog's confirm button exits the app and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TipDialog.Builder(this)
                .setTitleRes(R.string.app_tip)
                .setMessageRes(R.string.main_exit)
                .setCancelRes(R.string.app_no, null)
                .setConfirmRes(R.string.app_yes) {
                    BaseApplication.instance.exitApp()
                    finish()
                }
                .build().show()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        //退出页面停止自动连接
        BaseApplication.instance.autoConnect = false
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // onStart reads getIntent(), so an intent that reaches an existing instance is handled
        // here at once instead.
        handleIntentAction(intent!!)
    }

    override fun onResume() {
        super.onResume()
        // The saved "language" preference is applied on every resume, with an empty string when
        // none is stored, so a change made on another screen takes effect on return.
        LMS.getInstance().setLanguage(PreferenceManager.getDefaultSharedPreferences(this).getString("language","")!!)
    }

}
