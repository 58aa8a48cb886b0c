/*
 * Test tab of the battery page with four items, one for each battery test route. Each route is
 * opened from the host activity with request code 200. Before any navigation, the same three
 * checks run in order against the shared application instance: Bluetooth enabled, not idle, then
 * connected. The first check that fails shows a tip and returns, so no test screen opens without a
 * live connection.
 */
package com.dorritro.btmobile.pros.port.fragment

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.ktbase.BaseFragment
import com.dorritro.btmobile.pros.R
import kotlinx.android.synthetic.main.fragment_battery_test.*

class BatterySecondTestFragment : BaseFragment(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_battery_test
    }

    // All four items share this fragment as listener, so onClick tells them apart by comparing
    // view references.
    override fun initViews() {
        //直接测试的
        fragment_battery_test_item.setOnClickListener(this)
        //启动测试的
        fragment_battery_test_item2.setOnClickListener(this)
        //充电测试
        fragment_battery_test_item3.setOnClickListener(this)
        //系统测试
        fragment_battery_test_item4.setOnClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onShow() {
    }

    // The four branches differ only in the route they build. A null or unknown view matches no
    // branch and does nothing.
    override fun onClick(v: View?) {
        if (v==fragment_battery_test_item){//直接测试go
            // Disabled Bluetooth and a missing connection both show the same connect tip. Only the
            // idle state gets its own reset message.
            if (!BaseApplication.instance.enabled) {
                showBluetoothConnectTip()
                return
            }

            if (BaseApplication.instance.isIdle()) {
                showErrorMsgRes(R.string.blue_reset_tip)
                return
            }

            if (!BaseApplication.instance.isConnected()) {
                showBluetoothConnectTip()
                return
            }
            // ARouter starts this route from the host activity for a result with request code 200.
            // The other three routes use the same code, so the result does not tell which test
            // ran.
            ARouter.getInstance().build("/battery/test").navigation(requireActivity(), 200)
        }else if (v==fragment_battery_test_item2){//启动测试go
            if (!BaseApplication.instance.enabled) {
                showBluetoothConnectTip()
                return
            }

            if (BaseApplication.instance.isIdle()) {
                showErrorMsgRes(R.string.blue_reset_tip)
                return
            }

            if (!BaseApplication.instance.isConnected()) {
                showBluetoothConnectTip()
                return
            }

            // The cranking route is passed with the same guards and the same request code as the
            // direct test.
            ARouter.getInstance().build("/battery/cranking/test")
                .navigation(requireActivity(), 200)
        }else if (v==fragment_battery_test_item3){//充电测试go
            if (!BaseApplication.instance.enabled) {
                showBluetoothConnectTip()
                return
            }

            if (BaseApplication.instance.isIdle()) {
                showErrorMsgRes(R.string.blue_reset_tip)
                return
            }

            if (!BaseApplication.instance.isConnected()) {
                showBluetoothConnectTip()
                return
            }

            // The charging route is passed with the same guards and the same request code.
            ARouter.getInstance().build("/battery/charging/test")
                .navigation(requireActivity(), 200)
        }else if (v==fragment_battery_test_item4){//系统测试go
            if (!BaseApplication.instance.enabled) {
                showBluetoothConnectTip()
                return
            }

            if (BaseApplication.instance.isIdle()) {
                showErrorMsgRes(R.string.blue_reset_tip)
                return
            }

            if (!BaseApplication.instance.isConnected()) {
                showBluetoothConnectTip()
                return
            }

            // The system route is passed with the same guards and the same request code.
            ARouter.getInstance().build("/battery/system/test")
                .navigation(requireActivity(), 200)
        }
    }
}
