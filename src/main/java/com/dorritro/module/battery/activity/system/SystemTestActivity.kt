/*
 * Runs a system test as three fragments (battery, cranking and charging) in a navigation graph
 * built in code, with battery as the start. The screen is kept on only while the activity is
 * resumed. EventBus Bluetooth status events with status 2 call disConnected. That method shows one
 * error dialog whose confirm closes the screen, and it sets result 400.
 */
package com.dorritro.module.battery.activity.system

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.WindowManager
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.event.BluetoothDeviceStatusEvent
import com.dorritro.btmobile.lib.bluetooth.ABluetoothService
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.system.fragment.SystemBatteryFragment
import com.dorritro.module.battery.activity.system.fragment.SystemChargingFragment
import com.dorritro.module.battery.activity.system.fragment.SystemCrankingFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 系统检测
 */
@Route(path = "/battery/system/test")
class SystemTestActivity : BaseActivity() {

    private var tipDialog3: TipDialog? = null
    /**
     * While true, disConnected returns at once, so no dialog is shown and no result is set.
     */
    var isExited = false
    var connectFailed = false

    override fun getLayoutId() = R.layout.activity_system_test

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause clearing the flag, so the screen can sleep whenever the activity is
        // not in front.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onPause() {
        super.onPause()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun initView() {
        setTitleRes(R.string.home_tab_system)
        // battery → cranking → charging
        val navController = (supportFragmentManager.findFragmentById(R.id.system_nav_host) as NavHostFragment).navController
        // Only destinations are declared here. The cast above throws if R.id.system_nav_host is
        // not a NavHostFragment.
        navController.graph = navController.createGraph(startDestination = R.id.systemBatteryFragment) {
            fragment<SystemBatteryFragment>(R.id.systemBatteryFragment)
            fragment<SystemCrankingFragment>(R.id.systemCrankingFragment)
            fragment<SystemChargingFragment>(R.id.systemChargingFragment)
        }
    }

    override fun onBackPressed() {
        // Calls finish instead of super, so back closes the whole test from any step.
        finish()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun bluetoothDeviceStatue(event: BluetoothDeviceStatusEvent) {
        if (event.statue == 2) {
            disConnected()
        }
    }

    public override fun disConnected() {
        if (isExited) {
            return
        }
        val bluetoothService: ABluetoothService? = BaseApplication.getInstance().activeBluetoothService
        // A null service also compares as not 0, so the dialog appears when no Bluetooth service
        // is active.
        if (bluetoothService?.connectionState != 0) {
            connectFailed = true
            hideLoading()
            // Stops a second dialog from stacking when several events arrive, while connectFailed
            // and hideLoading still run each time.
            if (tipDialog3?.isShowing == true) {
                return
            }
            tipDialog3 = TipDialog.Builder(this)
                .setMessageRes(R.string.bluetooth_connect_error)
                .setConfirm(R.string.app_confirm) { finish() }
                .create()
            setResult(400)
            tipDialog3?.show()
        }
    }
}
