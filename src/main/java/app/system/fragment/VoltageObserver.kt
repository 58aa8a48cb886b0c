/*
 * Checks the measured voltage and either starts the battery test or stops with a dialog. The
 * cutoffs depend on BaseApplication's bluetoothType. Type 3 uses a higher very-low cutoff (8
 * instead of 6) and adds a warning band. Every branch except the start path hides loading first.
 * Exit buttons run ResultVolExitAction and retry buttons run ResultVolRetryAction.
 */
package app.system.fragment

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.system.fragment.ResultVolDialogExitListener
import com.dorritro.module.battery.activity.system.fragment.ResultVolExitAction
import com.dorritro.module.battery.activity.system.fragment.ResultVolRetryAction
import com.dorritro.module.battery.activity.system.fragment.SystemBatteryFragment

class VoltageObserver(
    private val fragment: SystemBatteryFragment
) : Observer<Float> {

    override fun onChanged(t: Float?) {
        // For type 3, a reading below 8 exits and one from 8 up to 12 offers retry or exit. A
        // reading from 13.3 through 15.0 gets a MsgDialog warning, and one above 15 exits.
        // Anything else, such as 12.0 to just under 13.3, calls startTest.
        if (BaseApplication.getInstance().bluetoothType == 3) {
            if (t!! < 8f) {
                fragment.hideLoading()
                TipDialog.Builder(fragment.requireContext()).run {
                    setMessageRes(R.string.tip_voltage_very_low2)
                    setConfirmRes(R.string.app_confirm, ResultVolExitAction(fragment))
                    build().show()
                }

            } else if (t < 12f) {
                fragment.hideLoading()
                TipDialog.Builder(fragment.requireContext()).run {
                    setMessageRes(R.string.tip_voltage_low)
                    setConfirmRes(R.string.app_confirm, ResultVolRetryAction(fragment))
                    setCancelRes(R.string.app_cancel, ResultVolExitAction(fragment))
                    build().show()
                }

            } else if (t in 13.3f..15.0f) {
                fragment.hideLoading()
                MsgDialog.Builder(fragment.requireContext()).run {
                    setMessageRes(R.string.tip_voltage_little_high)
                    iconRes = R.drawable.ic_tip_error_svg
                    setClickListener(ResultVolDialogExitListener(fragment))
                    build().show()
                }
            } else if (t > 15f) {
                fragment.hideLoading()
                TipDialog.Builder(fragment.requireContext()).run {
                    setMessageRes(R.string.tip_voltage_high)
                    setConfirmRes(R.string.app_confirm, ResultVolExitAction(fragment))
                    build().show()
                }
            } else {
                // Loading is not hidden on this path.
                fragment.startTest()
            }
        } else {
            // For other types, a reading below 6 exits and one from 6 up to 12 offers retry or
            // exit. A reading above 15 exits. Readings from 12.0 through 15.0, such as 13.8, start
            // the test directly.
            if (t!! < 6f) {
                fragment.hideLoading()
                TipDialog.Builder(fragment.requireContext()).run {
                    setMessageRes(R.string.tip_voltage_very_low)
                    setConfirmRes(R.string.app_confirm, ResultVolExitAction(fragment))
                    build().show()
                }

            } else if (t < 12f) {
                fragment.hideLoading()
                TipDialog.Builder(fragment.requireContext()).run {
                    setMessageRes(R.string.tip_voltage_low)
                    setConfirmRes(R.string.app_confirm, ResultVolRetryAction(fragment))
                    setCancelRes(R.string.app_cancel, ResultVolExitAction(fragment))
                    build().show()
                }
            } else if (t > 15f) {
                fragment.hideLoading()
                TipDialog.Builder(fragment.requireContext()).run {
                    setMessageRes(R.string.tip_voltage_high)
                    setConfirmRes(R.string.app_confirm, ResultVolExitAction(fragment))
                    build().show()
                }
            } else {
                fragment.startTest()
            }
        }
    }
}
