/*
 * Screen that checks location and Bluetooth prerequisites, lets the user scan for a device and
 * connect to it or disconnect the current one, and shows the connection state through its message,
 * button and pulsing image. A scan starts by posting a dialog task. Found devices arrive as
 * EventBus result events and are added to the list dialog. Connect outcomes arrive as connect
 * events that hide loading, cancel the countdown and update the UI. State shared with the listener
 * and task classes lives in public fields, and the subscriber methods run on the main thread. On
 * success the screen either returns a result or routes to a main screen chosen by the physical
 * screen size.
 */
package com.dorritro.module.battery.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.Utils

import app.battery.bluetooth.ConnectTimeoutTask
import app.battery.bluetooth.LocationPermissionConsumer
import app.battery.bluetooth.ResetProgressTask
import app.battery.bluetooth.ShowBluetoothDialogTask

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.event.BluetoothDeviceStatusEvent
import com.dorritro.btmobile.lib.bean.event.ble.BleSearchEvent
import com.dorritro.btmobile.lib.bean.event.ble.BluetoothSearchResultEvent
import com.dorritro.btmobile.lib.bluetooth.event.BluetoothConnectEvent
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.lib.widget.ToastTools
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.btmobile.ui.dialog.BluetoothListDialog
import com.dorritro.module.battery.R

import kotlin.math.pow
import kotlin.math.sqrt

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/ble/list/activity")
class BluetoothSearchActivity : BaseActivity(),
    View.OnClickListener {

    /**
     * Resolved on first use, so getSystemService runs only once the activity has a context; its
     * adapter is dereferenced with !! after initView has checked that a default adapter exists.
     */
    private val bluetoothManager: BluetoothManager by lazy {
        getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    }

    /**
     * Keeps startSearch from starting a second scan; cleared on pause while disconnected, on type
     * 501 search events, on connect success, and by the cancel and device-click listeners.
     */
    var isSearching = false

    /**
     * Cleared when the enable-Bluetooth request returns OK, and set when a status event reports
     * statue 1.
     */
    var isDeviceReady = false

    /**
     * Limits connect errors to one message: a 603 event shows the message only while this is true
     * and then clears it, and 601 and 602 also clear it.
     */
    var canShowError = false

    /**
     * The device list currently on screen, or null; while it is null, incoming search results are
     * dropped.
     */
    var listDialog: BluetoothListDialog? = null

    /**
     * Cancelled, if still active, by every connect outcome (601, 602 and 603).
     */
    var countdownJob: Job? = null

    /**
     * 启动此页面的 Action .
     */
    var launchAction = ""

    @SuppressLint("CheckResult")
    override fun initData() {
        // Reflects a connection that already exists, so opening this screen while connected shows
        // the device name and the disconnect button.
        if (BaseApplication.getInstance().isConnected()) {
            updateConnectionUi(true, BaseApplication.getInstance().getDeviceName())
        } else {
            updateConnectionUi(false, null)
        }
    }

    @SuppressLint("CheckResult")
    override fun initView() {
        setTitleText(getString(R.string.bluetooth_device))
        menuLay.visibility = View.GONE

        // The "action" extra, if present, goes into launchAction; the value "test" makes a
        // successful connection return result 200 instead of opening a main screen.
        intent.run {
            if (hasExtra("action")) {
                launchAction = getStringExtra("action")!!
            }
        }

        this.animationEnabled = false
        // From Android M, scanning needs location services; if neither the network nor the GPS
        // provider is on, the screen opens the location settings, ignores devices that have no
        // such settings screen, and closes itself, so the steps below do not run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val lm = Utils.getApp().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            if (!lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
            ) {
                ToastUtils.showShort(getString(R.string.bluetooth_has_location_service))
                try {
                    val intentLocator = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    // Started from the application context, which requires FLAG_ACTIVITY_NEW_TASK.
                    Utils.getApp().startActivity(intentLocator.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                } catch (e: ActivityNotFoundException) {
                }

                finish()
                return
            }
        }

        // A device with no Bluetooth adapter cannot continue; finishing here keeps the later
        // adapter accesses from running.
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            ToastTools.showToast(this, getString(R.string.bluetooth_not_support_ble))
            finish()
            return
        }
        // Requests fine and coarse location; the result goes to LocationPermissionConsumer
        // together with this activity.
        rxPermissions!!.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(LocationPermissionConsumer(this))
        findViewById<Button>(R.id.bluetooth_btn).setOnClickListener(this)

        // With Bluetooth switched off, the service and any connection are torn down and the UI
        // shows the scan state.
        if (!bluetoothManager.adapter!!.isEnabled()) {
            resetConnection()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ble_list
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 100 is the enable-Bluetooth request sent from onClick; once the user turns
        // Bluetooth on, loading is shown and ConnectTimeoutTask runs after 4 seconds.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            showLoading("")
            isDeviceReady = false
            mainHandler.postDelayed(ConnectTimeoutTask(this), 4000L)
        }
    }

    override fun onClick(view: View?) {
        // Ignores taps that come too soon after the previous one.
        if (CheckDoubleClick.isFastDoubleClick()) return

        if (view == findViewById<Button>(R.id.bluetooth_btn)) {
            // The button acts by state: with Bluetooth off it asks the system to enable it, while
            // connected it asks to confirm a disconnect, and otherwise it starts a scan.
            if (!bluetoothManager.adapter!!.isEnabled()) {
                resetConnection()
                startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 100)
                return
            }

            if (BaseApplication.getInstance().isConnected()) {
                TipDialog.Builder(this)
                    .setTitle(getString(R.string.app_bluetooth))
                    .setMessage(getString(R.string.bluetooth_disconnect))
                    .setConfirmRes(R.string.app_yes) {
                        // Confirming clears the auto-connect flag and the stored device_address
                        // before disconnecting, so neither survives the disconnect.
                        SPUtils.getInstance().put("auto_connect", false)
                        SPUtils.getInstance().put("device_address", "", false)
                        BaseApplication.getInstance().disconnectBluetooth()
                        BaseApplication.getInstance().connectDevice = null
                        updateConnectionUi(false, null)
                    }
                    .setCancelRes(R.string.app_cancel, null)
                    .create().show()
            } else {
                startSearch()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen while not connected posts the type-2 search event, the same event the
        // list listeners post when a scan ends, and marks the scan as stopped; a connected state
        // is left as it is.
        if (!BaseApplication.getInstance().isConnected()) {
            EventBus.getDefault().post(BleSearchEvent(2))
            isSearching = false
        }
    }


    /**
     * 搜索结果回调.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun searchEvent(event: BluetoothSearchResultEvent) {
        // Type 500 carries one scan result; type 501 only marks the scan as finished.
        when (event.getType()) {
            500 -> {
                listDialog?.let { listDialog ->
                    val result = event.getResult()!!
                    listDialog.deviceAdapter!!.run {
                        // contains compares with the device's equals, so a device reported twice
                        // is listed once, and the adapter is refreshed only when the list grows.
                        if (!devices.contains(result)) {
                            devices.add(result)
                            notifyDataSetChanged()
                        }
                    }
                }
            }
            501 -> {
                isSearching = false
            }
        }
    }

    /**
     * 开始搜索设备.
     */
    fun startSearch() {
        // A call made during a scan does nothing.
        if (isSearching) return

        // Any current connection is dropped before ShowBluetoothDialogTask runs 300 ms later.
        BaseApplication.getInstance().disconnectBluetooth()

        mainHandler.postDelayed(ShowBluetoothDialogTask(this), 300)
    }

    /**
     * 取消倒计时.
     */
    fun cancelCountdown() {
        // Does nothing when no job exists or the job has already ended.
        countdownJob?.run {
            if (isActive) {
                this.cancel()
            }
        }
    }

    /**
     * 设备状态回调.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bluetoothDeviceStatue(event: BluetoothDeviceStatusEvent) {
        // Only statue 1 counts as ready; ResetProgressTask then runs one second later.
        if (event.statue == 1) {
            isDeviceReady = true
            mainHandler.postDelayed(ResetProgressTask(this), 1000)
        }
    }

    /**
     * 重置连接.
     */
    fun resetConnection() {
        // Order: stop the service, disconnect, then show the scan state.
        BaseApplication.getInstance().stopBluetoothService()
        BaseApplication.getInstance().disconnectBluetooth()
        updateConnectionUi(false, null)
    }

    /**
     * 销毁列表对话框.
     */
    fun dismissListDialog() {
        if (listDialog != null) {
            // Resetting the selection and clearing the devices leaves the adapter empty for the
            // next dialog, and nulling the field makes searchEvent ignore later results.
            listDialog!!.deviceAdapter!!.run {
                selectedPosition = -1
                devices.clear()
                notifyDataSetChanged()
            }
            listDialog!!.dismiss()
            listDialog = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(connectEvent: BluetoothConnectEvent) {
        Log.w(TAG, "连接订阅消息:$connectEvent")
        // 601 handles a completed connection, 602 shows the disconnected state and 603 is the
        // failure marked below; each of them first hides loading and cancels the countdown.
        when (connectEvent.eventType) {
            601 -> {
                hideLoading()
                cancelCountdown()
                canShowError = false
                var address = connectEvent.connectDevice!!.getAddress()
                // The address is stored under device_address, the same key the disconnect dialog
                // clears.
                SPUtils.getInstance().put("device_address", address, false)

                isSearching = false

                // 连接成功，销毁搜索列表
                dismissListDialog()

                updateConnectionUi(true, connectEvent.connectDevice!!.getName())

                MsgDialog.Builder(this)
                    .setMessage(getString(R.string.bluetooth_connect_success))
                    .setIcon(R.drawable.ic_tip_success_svg)
                    .setClickListener(object : MsgDialog.OnClickListener {
                        override fun onClick(dialog: DialogInterface) {
                            // When the screen was launched with action "test", the caller gets
                            // result 200; otherwise a main screen is opened.
                            if (TextUtils.equals("test", launchAction)) {
                                setResult(200)
                                finish()
                            } else {
                                val width = ScreenUtils.getScreenWidth()
                                val height = ScreenUtils.getScreenHeight()
                                val densityDpi = Resources.getSystem().displayMetrics.densityDpi
                                // 屏幕对角线尺寸(英寸)
                                val sqrtSize = sqrt(height.toDouble().pow(2.0) + width.toDouble().pow(2.0)) / densityDpi
                                // The diagonal in pixels is divided by the system dpi: 1080×1920
                                // at 480 dpi gives sqrt(4852800) ≈ 2203 px, about 4.6 inches, so
                                // the portrait route is chosen; 7 inches or more picks /app/main.
                                val aactivity = if (sqrtSize >= 7.0) {
                                    "/app/main"
                                } else {
                                    "/app/main/port"
                                }
                                ARouter.getInstance().build(aactivity)
                                    .navigation(this@BluetoothSearchActivity)
                                finish()
                            }

                        }
                    })
                    .create().show()
            }
            602 -> {
                hideLoading()
                cancelCountdown()
                canShowError = false
                updateConnectionUi(false, null)
            }
            603 -> {
                hideLoading()
                cancelCountdown()
                //连接失败
                Log.w("123", "canShowError:$canShowError")
                // The message appears only while canShowError is true, which is then cleared, so
                // repeated failures show it once.
                if (canShowError) {
                    canShowError = false
                    showErrorMsgFromRes(R.string.bluetooth_connect_error)
                }
            }
        }
    }

    /**
     * 根据蓝牙的连接状态，修改UI.
     */
    fun updateConnectionUi(isConnected: Boolean, name: String?) {
        if (isConnected) {
            // A leading 'L' is dropped from the shown name, so "LBat01" becomes "Bat01"; name must
            // be non-null when isConnected is true.
            val removeL = if (name!![0] == 'L') name.substring(1) else name
            findViewById<TextView>(R.id.bluetooth_msg).text = removeL
            findViewById<Button>(R.id.bluetooth_btn).text = getString(R.string.bluetooth_disconnect)
            findViewById<Button>(R.id.bluetooth_btn).setBackgroundResource(R.drawable.ui_btn_gradient_theme_second)

            // The connected state stops the pulsing image, and the disconnected branch starts
            // alpha_anim on it again.
            findViewById<ImageView>(R.id.bluetooth_img).clearAnimation()
        } else {
            findViewById<TextView>(R.id.bluetooth_msg).text = getString(R.string.bluetooth_connect_setup)
            findViewById<Button>(R.id.bluetooth_btn).text = getString(R.string.bluetooth_scan)
            findViewById<Button>(R.id.bluetooth_btn).setBackgroundResource(R.drawable.ui_btn_gradient_theme)

            val alphaAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_anim)
            findViewById<ImageView>(R.id.bluetooth_img).startAnimation(alphaAnim)
        }
    }

    /**
     * 连接超时
     */
    suspend fun countdownConnectTime() {
        // Waits 12 seconds, stops the Bluetooth service, then waits one more second before hiding
        // loading; if the calling job is cancelled during either delay, the later steps are
        // skipped.
        delay(12000L)
        BaseApplication.getInstance().stopBluetoothService()
        delay(1000)
        hideLoading()
    }
}
