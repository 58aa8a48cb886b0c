/*
 * Turns each BatteryTestTip into UI on the cranking test activity, chosen by its numeric code.
 * Some codes show an error message or dialog that closes the screen. One group of codes runs a tip
 * in a coroutine. One code advances the step state, and another offers two follow-up actions. Any
 * code not listed falls to a generic dialog showing the tip's message, whose confirm finishes the
 * activity.
 */
package app.battery.cranking.listener

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.cranking.CrankingInitViewAction1
import com.dorritro.module.battery.activity.cranking.CrankingInitViewAction2
import com.dorritro.module.battery.activity.cranking.CrankingTestActivity
import com.dorritro.module.battery.bean.BatteryTestTip
import kotlinx.coroutines.launch

class CrankingTipObserver(val activity: CrankingTestActivity) : Observer<BatteryTestTip> {
    override fun onChanged(bean: BatteryTestTip) {
        when (bean.code) {
            1002 -> {
                activity.hideLoading()
                activity.showErrorMsg(bean.msg) {
                    if (!activity.isFinishing) {
                        activity.finish()
                    }
                }
            }
            4001,
            4002,
            4005 -> {
                // classicErrorTip runs inside lifecycleScope, so the coroutine is tied to the
                // activity's lifecycle and is cancelled if the activity is destroyed. Unlike the
                // other branches, loading is not hidden here.
                activity.lifecycleScope.launch {
                    activity.classicErrorTip()
                }
            }
            5001 -> {
                // Sets the activity's finished flag before the dialog shows. This branch does not
                // hide loading, and its confirm finishes the activity without an isFinishing
                // check.
                activity.finished = true
                TipDialog.Builder(activity)
                    .setMessageRes(R.string.bluetooth_device_error)
                    .setConfirmRes(R.string.app_confirm) {
                        activity.finish()
                    }
                    .build()
                    .show()
            }
            4004 -> {//检测到车已启动
                activity.hideLoading()
                TipDialog.Builder(activity)
                    .setMessageRes(R.string.cranking_is_start_tip)
                    .setConfirmRes(R.string.app_confirm, CrankingInitViewAction1(activity))
                    .setCancelRes(R.string.app_no, CrankingInitViewAction2(activity))
                    .build()
                    .show()
            }
            2001 -> {
                activity.hideLoading()
                // Leaves the activity open and only moves the step state to 100.
                activity.updateStepState(100)
            }
            else -> {//提示错误
                activity.hideLoading()
                TipDialog.Builder(activity)
                    .setMessage(bean.msg)
                    .setConfirmRes(R.string.app_confirm) {
                        if(!activity.isFinishing) {
                            activity.finish()
                        }
                    }
                    .build()
                    .show()
            }
        }
    }

}
