/*
 * Maps each BatteryTestTip code to a reaction on the battery fragment. Code 1002 hides loading and
 * shows the message with an InitViewFinishAction. Code 5001 shows a bluetooth_device_error dialog
 * whose confirm runs InitViewDisconnectAction. Any other code hides loading, toasts the message
 * and also shows it as an error.
 */
package app.system.fragment

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.widget.ToastTools
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.system.SystemTestActivity
import com.dorritro.module.battery.activity.system.fragment.InitViewDisconnectAction
import com.dorritro.module.battery.activity.system.fragment.InitViewFinishAction
import com.dorritro.module.battery.activity.system.fragment.SystemBatteryFragment
import com.dorritro.module.battery.bean.BatteryTestTip

class BatteryTipObserver(
    private val fragment: SystemBatteryFragment
) : Observer<BatteryTestTip?> {

    override fun onChanged(t: BatteryTestTip?) {
        when (t!!.code) {
            1002 -> {
                fragment.hideLoading()
                fragment.showErrorMsg(t.msg, InitViewFinishAction(fragment))
            }
            5001 -> {
                (fragment.requireActivity() as SystemTestActivity).isExited = true
                val dialog = TipDialog.Builder(fragment.requireContext())
                dialog.setMessageRes(R.string.bluetooth_device_error)
                dialog.setConfirmRes(R.string.app_confirm, InitViewDisconnectAction(fragment))
                dialog.build().show()
            }
            else -> {
                fragment.hideLoading()
                ToastTools.showToast(fragment.requireActivity(), t.msg)
                fragment.showErrorMsg(t.msg)
            }
        }
    }
}
