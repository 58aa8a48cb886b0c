/*
 * Maps each tip code to a reaction on the charging test screen. Every code except 5001 ends the
 * loading state. Codes 1002 and 4003 show an error that runs the finish action, 2001 and 2002
 * change the step, and unlisted codes show a dialog.
 */
package app.battery.charging

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.charging.ChargingTestActivity
import com.dorritro.module.battery.activity.charging.ChargingTestDisconnectFinishAction
import com.dorritro.module.battery.activity.charging.ChargingTestFinishAction
import com.dorritro.module.battery.bean.BatteryTestTip

class TestTipObserver(
        private val activity: ChargingTestActivity,
) : Observer<BatteryTestTip> {

    override fun onChanged(tip: BatteryTestTip) {
        when (tip.code) {
            1002 -> {
                activity.hideLoading()
                activity.showErrorMsg(tip.msg, ChargingTestFinishAction(activity))
            }
            4001 -> {
                activity.hideLoading()
            }
            4003 -> {
                activity.hideLoading()
                activity.showErrorMsg(tip.msg, ChargingTestFinishAction(activity))
            }
            // Loading is left as is here. The screen is marked paused before the dialog opens, and
            // confirming runs the disconnect finish action instead of the normal one.
            5001 -> {    //设备连接异常
                activity.paused = true
                TipDialog.Builder(activity)
                    .setMessageRes(R.string.bluetooth_device_error)
                    .setConfirmRes(R.string.app_confirm, ChargingTestDisconnectFinishAction(activity))
                    .build().show()
            }
            2001 -> {
                activity.hideLoading()
                // Codes 2001 and 2002 set the step to 100 and 200 respectively, with no dialog.
                activity.setStep(100)
            }
            2002 -> {
                activity.hideLoading()
                activity.setStep(200)
            }
            else -> {     //提示有弹窗
                activity.hideLoading()
                TipDialog.Builder(activity)
                    .setMessage(tip.msg)
                    .setConfirmRes(R.string.app_confirm, ChargingTestFinishAction(activity))
                    .build().show()
            }
        }
    }
}
