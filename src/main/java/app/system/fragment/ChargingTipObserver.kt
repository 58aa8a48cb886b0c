/*
 * Maps each BatteryTestTip code from the charging test to a reaction in SystemChargingFragment.
 * Codes 2001 and 2002 clear loading and move the step to 600 and 700. Code 4001 only clears
 * loading. Code 5001 flags the host activity as exited and, without hiding loading, waits for
 * confirmation before ExitAfterDisconnectAction. Any other code shows the tip's own message with
 * ExitActivityAction on confirm.
 */
package app.system.fragment

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.system.SystemTestActivity
import com.dorritro.module.battery.activity.system.fragment.ExitActivityAction
import com.dorritro.module.battery.activity.system.fragment.ExitAfterDisconnectAction
import com.dorritro.module.battery.activity.system.fragment.SystemChargingFragment
import com.dorritro.module.battery.bean.BatteryTestTip

class ChargingTipObserver(private val fragment: SystemChargingFragment) : Observer<BatteryTestTip> {

    override fun onChanged(it: BatteryTestTip) {
        when(it.code) {
            2001 -> {
                fragment.hideLoading()
                fragment.updateStep(600)
            }
            2002 -> {
                fragment.hideLoading()
                fragment.updateStep(700)
            }
            4001 -> {
                fragment.hideLoading()
            }
            5001 -> {
                (fragment.requireActivity() as SystemTestActivity).isExited = true
                val dialog = TipDialog.Builder(fragment.requireContext())
                    .setMessageRes(R.string.bluetooth_device_error)
                    .setConfirmRes(R.string.app_confirm, ExitAfterDisconnectAction(fragment))
                    .build()
                dialog.show()
            }
            else -> {
                fragment.hideLoading()
                val dialog = TipDialog.Builder(fragment.requireContext())
                    .setMessage(it.msg)
                    .setConfirmRes(R.string.app_confirm, ExitActivityAction(fragment))
                    .build()
                dialog.show()
            }
        }
    }
}
