/*
 * Dialog confirm handler that discards the cranking measurement and moves the test on to the
 * charging step.
 */
package com.dorritro.module.battery.activity.system.fragment

import android.content.DialogInterface
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog
import com.dorritro.module.battery.R

//重置启动数据为0 后进入充电测试
class ClassicErrorTipOnClickListener(val fragment: SystemCrankingFragment) : MsgDialog.OnClickListener {
    override fun onClick(dialog: DialogInterface) {
        fragment.hideLoading()
        fragment.report.cranking_min_vol = 0F
        fragment.report.cranking_time = 0
        fragment.report.cranking_vol = 0F
        // The report with its three cranking values set to zero is passed under the key "data",
        // the same key this package's cranking screen reads its report from.
        fragment.findNavController().navigate(R.id.systemChargingFragment, bundleOf("data" to fragment.report))
        //关闭蓝牙数据接收
        fragment.viewModel.receiveEnabled = false
    }
}
