/*
 * Watches voltage readings and acts only when the application's bluetoothType is 3 and the reading
 * is below 8. It then hides loading and shows a dialog whose confirm closes the test activity. For
 * example, 7.9 triggers the dialog while 8.0 does not.
 */
package app.battery.cranking.listener

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.cranking.CrankingTestActivity

class CrankingVoltageObserver(val activity: CrankingTestActivity) : Observer<Float> {
    override fun onChanged(voltage: Float) {
        if (BaseApplication.instance.bluetoothType == 3 && voltage < 8f) {
            activity.hideLoading()
            TipDialog.Builder(activity)
                .setMessageRes(R.string.tip_voltage_very_low2)
                .setConfirmRes(R.string.app_confirm) {
                    activity.finish()
                }
                .build()
                .show()
        }
    }
}
