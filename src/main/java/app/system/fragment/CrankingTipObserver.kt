/*
 * Maps cranking-test BatteryTestTip codes to fragment reactions through an ordered if-else chain.
 * Code 2001 clears loading and sets the cranking step to 400. Codes 4001, 4002 and 4005 lead to a
 * delayed failure dialog. Code 4004 asks a yes/no question answered by PostCurrentTrueAction or
 * PostCurrentFalseAction. Code 5001 flags the activity as exited and offers ExitAppAction.
 * Anything else shows the tip message and finishes through FinishActivityAction.
 */
package app.system.fragment

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.system.SystemTestActivity
import com.dorritro.module.battery.activity.system.fragment.ExitAppAction
import com.dorritro.module.battery.activity.system.fragment.FinishActivityAction
import com.dorritro.module.battery.activity.system.fragment.PostCurrentFalseAction
import com.dorritro.module.battery.activity.system.fragment.PostCurrentTrueAction
import com.dorritro.module.battery.activity.system.fragment.SystemCrankingFragment
import com.dorritro.module.battery.bean.BatteryTestTip

class CrankingTipObserver(private val fragment: SystemCrankingFragment) : Observer<BatteryTestTip> {

    override fun onChanged(it: BatteryTestTip) {
        if (it.code == 2001) {
            fragment.hideLoading()
            fragment.setCrankingStep(400)
        }else if (it.code == 4001 || it.code == 4002 || it.code == 4005) {
            //BLE 时先释放蓝牙服务，1 秒后提示启动失败
            if (BaseApplication.getInstance().bluetoothType == 1) {
                // When bluetoothType is 1, the active service is released first; the ?. call skips
                // the release when no service is set.
                BaseApplication.getInstance().activeBluetoothService?.release()
            }
            // Loading is not hidden here. CrankingErrorTask shows the dialog 1000 ms later, and
            // requireView throws if the fragment has no view.
            fragment.requireView().postDelayed(CrankingErrorTask(fragment), 1000L)
        }else if (it.code == 4004) {
            fragment.hideLoading()
            val dialog = TipDialog.Builder(fragment.requireContext())
                .setMessageRes(R.string.cranking_is_start_tip)
                .setConfirmRes(R.string.app_confirm, PostCurrentTrueAction(fragment))
                .setCancelRes(R.string.app_no, PostCurrentFalseAction(fragment))
                .build()
            dialog.show()
        }else if (it.code == 5001) {
            (fragment.requireActivity() as SystemTestActivity).isExited = true
            val dialog = TipDialog.Builder(fragment.requireContext())
                .setMessageRes(R.string.bluetooth_device_error)
                .setConfirmRes(R.string.app_confirm, ExitAppAction(fragment))
                .build()
            dialog.show()
        }else {
            fragment.hideLoading()
            val dialog = TipDialog.Builder(fragment.requireContext())
                .setMessage(it.msg)
                .setConfirmRes(R.string.app_confirm, FinishActivityAction(fragment))
                .build()
            dialog.show()
        }
    }
}
