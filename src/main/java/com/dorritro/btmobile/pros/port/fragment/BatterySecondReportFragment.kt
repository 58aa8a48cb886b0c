/*
 * Report tab of the battery page with two items. The first item always opens the /battery/report
 * route. The second item starts invisible and, when clicked, opens /battery/demo only if the
 * shared application instance is not idle and is connected.
 */
package com.dorritro.btmobile.pros.port.fragment

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.ktbase.BaseFragment
import com.dorritro.btmobile.pros.R
import kotlinx.android.synthetic.main.fragment_battery_report.*

class BatterySecondReportFragment : BaseFragment(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_battery_report
    }

    override fun initViews() {
        // 生成报告
        fragment_battery_report_item.setOnClickListener(this)
        //测试报告列表
        fragment_battery_report_item2.setOnClickListener(this)
        // INVISIBLE keeps the item's space in the layout, so the first item's position does not
        // shift.
        fragment_battery_report_item2.visibility=View.INVISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onShow() {
    }

    override fun onClick(v: View?) {
        if (v == fragment_battery_report_item){//生成报告
            ARouter.getInstance().build("/battery/report").navigation(requireActivity())
        }else if (v == fragment_battery_report_item2){//测试报告列表
            // The order of these checks matters: an idle state shows the reset hint, and the
            // connection tip only shows when the app is not idle.
            if (BaseApplication.instance.isIdle()) {
                showErrorMsgRes(R.string.blue_reset_tip)
                return
            }

            if (!BaseApplication.instance.isConnected()) {
                showBluetoothConnectTip()
                return
            }
            // Unlike the first branch, this navigation passes no activity and no request code.
            ARouter.getInstance().build("/battery/demo").navigation()
        }
    }
}
