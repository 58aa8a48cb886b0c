/*
 * Hosts the portrait pages in a non-swiping pager driven by the bottom tab view and wires
 * activity-level events into them. initView sets up the pager, the tabs, the storage permission
 * and the search-result observer, then shows either the message after a language change or starts
 * a version check. initData reconnects to the saved Bluetooth device when that is allowed. Intent
 * actions are handled on start and on new intents, activity results can exit the app, switch pages
 * or show a connection error, and back asks before exiting. The application-wide autoConnect flag
 * is on while this activity exists and cleared in onDestroy.
 */
package com.dorritro.btmobile.pros.port

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.preference.PreferenceManager
import android.text.TextUtils
import android.view.KeyEvent
import app.main.listener.MainPageSwitchTask
import app.main.listener.MainSearchResultObserver
import app.main.listener.PortPermissionConsumer
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.btmobile.pros.R
import com.dorritro.btmobile.pros.port.adapter.MainPagerAdapter
import com.dorritro.btmobile.ui.MainTabView
import com.dorritro.btmobile.ui.widget.NoScrollViewPager
import com.dorritro.lms.sdk.LMS
import com.dorritro.module.battery.activity.search.BatterySearchViewModel

/**
 * Portrait main screen (phones): the scan, battery, search and setting pages under the bottom tab bar.
 * Intent actions, results and exit work as on the landscape [com.dorritro.btmobile.pros.MainActivity].
 */
@Route(path = "/app/main/port")
class MainActivity : BaseViewModelActivity<BatterySearchViewModel>() {

    override fun getLayoutId(): Int = R.layout.activity_main_port
    override fun getViewModelClass(): Class<BatterySearchViewModel> = BatterySearchViewModel::class.java
    /**
     * Token tips are ignored here, and request errors only close the loading indicator.
     */
    override fun showTokenTip(str: String) {}
    override fun showRequestError(text: String, requestUrl: String, code: Int) = hideLoading()

    override fun onStart() {
        super.onStart()
        // Handles the launch intent on each start. Removing its "action" extra afterwards means a
        // later onStart sees the intent without it.
        handleIntentAction(intent)
        intent.removeExtra("action")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent is handled but not stored with setIntent, so onStart keeps reading the
        // original intent. A null intent throws here.
        handleIntentAction(intent!!)
    }

    override fun initView() {
        BaseApplication.instance.autoConnect = true
        setTitleRes(R.string.app_name)
        val pager = findViewById<NoScrollViewPager>(R.id.main_viewpager)
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not rebuild their fragments.
        pager.offscreenPageLimit = 3
        pager.adapter = MainPagerAdapter(this, supportFragmentManager)
        findViewById<MainTabView>(R.id.main_tab).setOnItemListener(object : MainTabView.OnItemListener {
            override fun onItemSelected(position: Int) {
                pager.currentItem = position
            }
        })
        // rxPermissions must already be set by the base activity; the !! throws otherwise.
        rxPermissions!!.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(PortPermissionConsumer.INSTANCE)
        viewModel.typeList.observe(this, MainSearchResultObserver(this))
        // A successful language change leaves this flag set. It is cleared at once so the message
        // shows only once, and the version check is skipped on that start.
        if (SPUtils.getInstance().getBoolean("is_language_success", false)) {
            SPUtils.getInstance().put("is_language_success", false)
            showSuccessMsg(getString(R.string.person_update_success))
        } else {
            versionViewModel.checkVersion()
        }
    }

    override fun initData() {
        val address = SPUtils.getInstance().getString("device_address", "")
        // Reconnects only when an address was saved, auto connect is enabled and no device is
        // connected.
        if (!TextUtils.isEmpty(address) && SPUtils.getInstance().getBoolean("auto_connect", false) && !BaseApplication.instance.isConnected()) {
            BaseApplication.instance.connectBluetooth(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only these three request and result pairs act; any other pair does nothing. Request 100
        // with result 103 exits the app and closes this screen.
        when {
            requestCode == 100 && resultCode == 103 -> {
                BaseApplication.instance.exitApp()
                finish()
            }
            // a device picked from the scan page or the status line: show the battery page
            requestCode == 101 && resultCode == 200 -> mainHandler.post(MainPageSwitchTask(this))
            requestCode == 200 && resultCode == 400 -> showErrorMsgFromRes(R.string.bluetooth_connect_error)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only back is intercepted. Returning true consumes it, so the activity stays open unless
        // Yes is chosen, and No just closes the dialog.
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event)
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

    override fun onResume() {
        super.onResume()
        // Re-applies the saved language to the LMS SDK on every resume, so a change made on
        // another screen takes effect on return. With no saved value an empty string is passed.
        LMS.getInstance().setLanguage(PreferenceManager.getDefaultSharedPreferences(this).getString("language", "")!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with initView setting the flag to true.
        BaseApplication.instance.autoConnect = false
    }
}
