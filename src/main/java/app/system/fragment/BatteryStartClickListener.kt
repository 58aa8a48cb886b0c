/*
 * Starts the voltage test on click once the fragment's step has reached 300. If the step-3 input
 * is visible and its value fails OptionsWindowHelper.checkValue for the input's type, the input is
 * cleared and an error shown. The step is then set back to 200, so the value must be entered
 * again. Otherwise the selections are saved through SPUtils, a loading indicator appears and the
 * view model's startVoltageTest runs.
 */
package app.system.fragment

import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.widget.ToastTools
import com.dorritro.btmobile.ui.SelectInputView
import com.dorritro.btmobile.ui.SelectView
import com.dorritro.btmobile.ui.picker.data.OptionsWindowHelper
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.system.fragment.SystemBatteryFragment

class BatteryStartClickListener(
    private val fragment: SystemBatteryFragment
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Below 300 the click only toasts the select tip. For example, step 200 after a rejected
        // input lands here.
        if (fragment.step >= 300) {
            BaseApplication.getInstance()
            if (fragment.requireView().findViewById<SelectInputView>(R.id.battery_select_input_step3).visibility == View.VISIBLE) {
                val step3 = fragment.requireView().findViewById<SelectInputView>(R.id.battery_select_input_step3).value
                if (!OptionsWindowHelper.checkValue(fragment.requireView().findViewById<SelectInputView>(R.id.battery_select_input_step3).type, step3)) {
                    fragment.requireView().findViewById<SelectInputView>(R.id.battery_select_input_step3).setSelectText("")
                    fragment.showErrorMsgRes(R.string.battery_test_input_tip)
                    fragment.updateStep(200)
                    return
                }
            }
            val select1 = fragment.selectedIndex1
            SPUtils.getInstance().put("battery_select1", select1)
            val select2 = fragment.selectedIndex2
            SPUtils.getInstance().put("battery_select2", select2)
            // Only one step-3 value is stored. When the SelectView is visible its index goes under
            // battery_select3; otherwise the SelectInputView's raw value goes under
            // battery_select_value3.
            if (fragment.requireView().findViewById<SelectView>(R.id.battery_select_step3).visibility == View.VISIBLE) {
                val select3 = fragment.selectedIndex3
                SPUtils.getInstance().put("battery_select3", select3)
            } else {
                val step3 = fragment.requireView().findViewById<SelectInputView>(R.id.battery_select_input_step3).value
                SPUtils.getInstance().put("battery_select_value3", step3)
            }
            fragment.showLoading("")
            fragment.getViewModel().startVoltageTest()
        } else {
            ToastTools.showToast(fragment.requireContext(), fragment.getString(R.string.battery_start_select_tip))
        }
    }
}
