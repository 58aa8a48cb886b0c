/*
 * Stores each voltage reading on the charging test screen and acts on it. For Bluetooth type 3, a
 * reading below 8 V stops the job and forces an exit. Otherwise an open voltage dialog either
 * shows the new value or, from 12.5 V upward, closes and restarts the test.
 */
package app.battery.charging

import androidx.lifecycle.Observer
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.widget.dialog.TipVolDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.charging.ChargingTestActivity

class VoltageObserver(
        private val activity: ChargingTestActivity,
) : Observer<Float> {

    override fun onChanged(voltage: Float) {
        activity.voltage = voltage
        if (BaseApplication.getInstance().bluetoothType == 3 && activity.voltage < 8f) {
            XLog.d("低于8V直接停止")
            activity.viewModel.cancelJob()
            // Only a showing dialog is dismissed and cleared, so the stop dialog is left alone on
            // screen.
            activity.volTipDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                    activity.volTipDialog = null
                }
            }
            val builder = TipVolDialog.Builder(activity)
            builder.message = builder.context!!.getString(R.string.tip_voltage_very_low2)
            builder.setConfirm(activity.getString(R.string.app_confirm)) { activity.finish() }
            builder.build().show()
            return
        }
        activity.volTipDialog?.let {
            if (it.isShowing) {
                // For example, 11.8 rewrites the text with that value, while 12.5 or more
                // dismisses the dialog and resets the test.
                if (activity.voltage < 12.5f) {         //更新电压
                    it.messageText.text = activity.getString(R.string.charging_step1_middle_tip, activity.voltage)
                } else {
                    it.dismiss()
                    activity.volTipDialog = null
                    activity.resetTest()
                }
            }
        }
    }
}
