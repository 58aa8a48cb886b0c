/*
 * Screen for updating a connected device's firmware over Bluetooth, opened through the router path
 * on the class. initView attaches six observers to the view model's LiveData and shows the current
 * version, which it derives from the active Bluetooth service's device model. For a classic or LE
 * core service, initView then calls checkVersion behind a loading indicator. Tapping the upgrade
 * button runs upgradeVersion on an IO coroutine and locks the button. A lost connection shows one
 * confirm dialog that closes the screen, and the screen stays awake while in the foreground.
 */
package com.dorritro.module.battery.activity.upgrade

import com.alibaba.android.arouter.facade.annotation.Route
import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope

import app.battery.upgrade.DownloadFirmwareObserver
import app.battery.upgrade.FirmwareVersionObserver
import app.battery.upgrade.UpdateInfoObserver
import app.battery.upgrade.UpgradeCodeObserver
import app.battery.upgrade.UpgradeActionObserver
import app.battery.upgrade.UpgradeProgressObserver

import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bluetooth.core.CoreBluetoothLeService
import com.dorritro.btmobile.lib.bluetooth.core.CoreBluetoothService
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R

import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 升级
 */
@Route(path = "/battery/bluetooth/upgrade")
class BluetoothUpgradeActivity : BaseViewModelActivity<BluetoothUpgradeViewModel>(), View.OnClickListener {

    /**
     * Zero is used both as the progress bar's starting value and as the timestamp's initial value.
     */
    companion object{
        const val INITIAL_VALUE : Int = 0

    }

    var timestamp = INITIAL_VALUE.toLong()
    /**
     * Holds the connection-lost dialog, so another disConnected call while it is still showing
     * returns early instead of stacking a second dialog.
     */
    var tipDialog4: TipDialog? = null

    override fun showRequestError(text: String, requestUrl: String, requestCode: Int) {
        // An error whose text equals the http_code_z15109 string is only logged; every other error
        // goes to the base handling.
        if (text.contentEquals(getString(R.string.http_code_z15109))) {
            XLog.d("绑定异常提示: $text")
        } else {
            super.showRequestError(text, requestUrl, requestCode)
        }
    }

    override fun getLayoutId() = R.layout.activity_bluetooth_upgrade

    override fun getViewModelClass() = BluetoothUpgradeViewModel::class.java

    override fun disConnected() {
        // A connection state of 0 does nothing; any other state hides the loader and shows the
        // dialog.
        if(BaseApplication.instance.activeBluetoothService?.connectionState == 0) {

        } else {
            hideLoading()
            val dialog = tipDialog4
            if (dialog != null) {
                if (dialog.isShowing)
                    return
            }
            Log.w("123","复位提示resetStatus: ${BaseApplication.instance.activeBluetoothService?.connectionState}")

            val tipDialog = TipDialog.Builder(this)
            tipDialog.setMessageRes(R.string.bluetooth_connect_error)
            tipDialog.setConfirmRes(R.string.app_confirm) {
                finish()
            }
            tipDialog4 = tipDialog.build()
            tipDialog4!!.show()
        }
    }

    override fun initData() {
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        setTitleRes(R.string.setting_firmware_update)
        findViewById<Button>(R.id.bluetooth_update_btn).setOnClickListener(this)

        // The observers are attached before checkVersion below, so its results have listeners;
        // each observer is given this activity.
        viewModel.packageLiveData.observe(this, UpgradeActionObserver(this))
        viewModel.progressLiveData.observe(this, UpgradeProgressObserver(this))
        viewModel.versionLiveData.observe(this, FirmwareVersionObserver(this))
        viewModel.updateInfoLiveData.observe(this, UpdateInfoObserver(this))
        viewModel.stateLiveData.observe(this, UpgradeCodeObserver(this))
        viewModel.downloadLiveData.observe(this, DownloadFirmwareObserver(this))

        // With no active service the version reads Null; a service of neither core type gets a
        // fixed V1.0 and the latest-version tip, with no version check.
        if (BaseApplication.instance.activeBluetoothService == null){
            findViewById<TextView>(R.id.bluetooth_update_version_text).text = "${getString(R.string.setting_firmware_update_version)}Null"
        } else if (
            BaseApplication.instance.activeBluetoothService is CoreBluetoothLeService
            || BaseApplication.instance.activeBluetoothService is CoreBluetoothService) {
            var model: String = BaseApplication.instance.activeBluetoothService?.deviceModel?:""

            // The text after the first V, matched in either case, becomes the version: "ABC-V2.3"
            // has V at index 4 and length 8 > 5, giving "2.3". A trailing V, as in "ABCV", gives
            // "1.0".
            if (model.uppercase(Locale.ROOT).contains("V")) {
                model = if (model.length > model.indexOf("V", ignoreCase = true) + 1) {
                    model.substring(model.indexOf("V", ignoreCase = true) + 1)
                } else {
                    "1.0"
                }
            } else {
                // A model without V is kept only if it parses as a Float: "2.5" stays, while "" or
                // "XYZ" becomes "1.0".
                try {
                    model.toFloat()
                } catch (e: Exception) {
                    model = "1.0"
                }
            }

            findViewById<TextView>(R.id.bluetooth_update_version_text).text = "${getString(R.string.setting_firmware_update_version)}V${model}"

            findViewById<TextView>(R.id.bluetooth_update_tip_text).visibility = View.INVISIBLE

            viewModel.checkVersion()

            showLoading(getString(R.string.setting_firmware_update_get_information))

        }else{
            findViewById<TextView>(R.id.bluetooth_update_tip_text).setText(R.string.setting_firmware_update_latest_version)
            findViewById<TextView>(R.id.bluetooth_update_version_text).text = "${getString(R.string.setting_firmware_update_version)}V1.0"
        }

        // Progress starts at 0 and hidden; only onClick here makes it visible.
        findViewById<ProgressBar>(R.id.bluetooth_upgrade_progress).progress = INITIAL_VALUE
        findViewById<ProgressBar>(R.id.bluetooth_upgrade_progress).visibility = View.INVISIBLE

        findViewById<TextView>(R.id.bluetooth_update_info_text).visibility = View.GONE
        findViewById<NestedScrollView>(R.id.bluetooth_update_info_lay).visibility = View.GONE
        findViewById<Button>(R.id.bluetooth_update_btn).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.bluetooth_upgrade_tip).visibility = View.INVISIBLE
    }




    override fun onClick(v: View?) {
        // Taps that CheckDoubleClick reports as too fast are dropped.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return
        }

        if (v == findViewById<Button>(R.id.bluetooth_update_btn)) {
            // upgradeVersion runs on the IO dispatcher inside lifecycleScope, so it is cancelled
            // with the activity; disabling the button blocks a second start.
            lifecycleScope.launch(Dispatchers.IO) { viewModel.upgradeVersion() }

            findViewById<Button>(R.id.bluetooth_update_btn).isEnabled = false
            findViewById<Button>(R.id.bluetooth_update_btn).setText(R.string.setting_firmware_update_updating)
            findViewById<ProgressBar>(R.id.bluetooth_upgrade_progress).visibility = View.VISIBLE
        }
    }

    /**
     * Paired with onResume, so the screen is held awake only while this activity is in the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        //禁止息屏,取消
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onResume() {
        super.onResume()
        //禁止息屏
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

}
