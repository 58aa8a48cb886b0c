/*
 * Drives a three-step battery test setup screen: the user picks an item from a first list, then a
 * type from a second list, then either a list entry (for the JIS type) or a typed number, and
 * finally starts a test through the shared view model. The step field records progress as 0, 100,
 * 200 or 300; each dialog checks it, and updateStep both stores it and recolors the selectors.
 * Choices saved in shared preferences are restored when the views are set up. Results arrive
 * through LiveData observers, and showResult chooses between an error dialog, a charging prompt or
 * a delayed report.
 */
package com.dorritro.module.battery.activity.system.fragment

import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import app.system.fragment.BatteryResetRunnable
import app.system.fragment.BatteryResultNavigator
import app.system.fragment.BatteryResultObserver
import app.system.fragment.BatteryStartClickListener
import app.system.fragment.BatteryTipObserver
import app.system.fragment.BatteryUpdateRunnable
import app.system.fragment.VoltageObserver
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.btmobile.lib.ktbase.BaseFragment
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.btmobile.ui.SelectInputView
import com.dorritro.btmobile.ui.SelectView
import com.dorritro.btmobile.ui.dialog.SelectDialog
import com.dorritro.btmobile.ui.picker.data.OptionsWindowHelper
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.battery.BatteryViewModel
import com.dorritro.module.battery.activity.system.SystemTestActivity
import kotlinx.android.synthetic.main.fragment_system_battery.*

class SystemBatteryFragment : BaseFragment(), KeyboardUtils.OnSoftInputChangedListener {


    //用于绑定蓝牙数据的 viewmodel
    private val viewModelLazy = viewModels<BatteryViewModel>()

    // Progress marker: 0 means nothing is chosen, 100 follows step one, 200 follows step two and
    // 300 means step three is filled; showStep2Dialog needs at least 100, and the step-three list
    // needs at least 200.
    var step = DEFAULT_VALUE
    // Position of the chosen step-one item, where -1 means none; choosing step one resets
    // selectedIndex2 and selectedIndex3 to -1.
    var selectedIndex1 = -1
    var selectedIndex2 = -1
    var selectedIndex3 = -1
    // Entries for the step-three list; they are assigned only when a step-two type is chosen or a
    // JIS selection is restored.
    lateinit var datas: List<String>
    override fun initViews() {
        battery_select_step1.applyDefaultColors()
        battery_select_step2.applyDefaultColors()
        battery_select_step3.applyDefaultColors()
        battery_select_step1.listener = (object : SelectView.OnSelectClickListener {
            override fun onSelect() {
                // When the soft keyboard is up, the dialog is not opened here: the keyboard is
                // hidden and a runnable is posted to run 300 ms later.
                if (KeyboardUtils.isSoftInputVisible(requireActivity())) {
                    KeyboardUtils.hideSoftInput(requireActivity())
                    handler.postDelayed(BatteryUpdateRunnable(this@SystemBatteryFragment), 300)
                } else {
                    showStep1Dialog()
                }
            }
        })
        battery_select_step2.listener = (object : SelectView.OnSelectClickListener {
            override fun onSelect() {
                if (KeyboardUtils.isSoftInputVisible(requireActivity())) {
                    KeyboardUtils.hideSoftInput(requireActivity())
                    handler.postDelayed(BatteryResetRunnable(this@SystemBatteryFragment), 300)
                } else {
                    showStep2Dialog()
                }
            }
        })
        battery_select_step3.listener = (object : SelectView.OnSelectClickListener {
            override fun onSelect() {
                // The list opens only after step two is done; otherwise the
                // battery_select_preview_tip error message is shown.
                if (step >= 200) {
                    val dialog = SelectDialog.Builder(requireContext())
                        .setItems(datas)
                        .setItemListener { index: Int, data: SearchTypeBean.Data ->
                            battery_select_step3.setSelectText(data.name)
                            // Stores the list position, which startTest later passes to
                            // OptionsWindowHelper.getData together with selectedIndex2.
                            selectedIndex3 = index
                            updateStep(300)
                        }
                        .create()
                    dialog.show()
                } else {
                    showErrorMsgStr(getString(R.string.battery_select_preview_tip))
                }
            }
        })
        battery_select_input_step3.setListener(object : SelectInputView.OnSelectClickListener {
            override fun onSelect() {
                battery_select_input_step3.showInput()
            }
        })
        battery_test_start.setOnClickListener(BatteryStartClickListener(this))

        // The fragment is the lifecycle owner for these observers, so they stop receiving updates
        // once the fragment is destroyed.
        getViewModel().reportLiveData.observe(this, BatteryResultObserver(this))

        getViewModel().tipLiveData.observe(this, BatteryTipObserver(this))

        getViewModel().voltageLiveData.observe(this, VoltageObserver(this))

        battery_select_input_step3.setOnTextChanged { value: String ->
            // 输入长度大于 1 时进入第三步
            if (battery_select_input_step3.visibility == View.VISIBLE) {
                // This applies only while the typed-number view is shown: for example "5" keeps
                // step 200, "50" moves to 300, and deleting back to one character returns to 200.
                if (value.length > 1){
                    updateStep(300)
                }else{
                    updateStep(200)
                }
            }
        }
        // Keyboard height changes arrive in onSoftInputChanged; onDestroy removes this
        // registration.
        KeyboardUtils.registerSoftInputChangedListener(requireActivity().window, this)
        var select1 = -1
        var select2 = -1
        var select3 = -1
        var selectValue3 = 100
        // Restores the last choices from shared preferences; a missing key reads as 0 for each
        // index and 100 for the typed value.
        try {
            select1 = SPUtils.getInstance().getInt("battery_select1", 0)
            select2 = SPUtils.getInstance().getInt("battery_select2", 0)
            select3 = SPUtils.getInstance().getInt("battery_select3", 0)
            selectValue3 = SPUtils.getInstance().getInt("battery_select_value3", 100)
            // The reset branch runs only when a stored index is -1, because missing keys read as
            // 0.
            if (select1 != -1 && select2 != -1) {
                // A stored index outside either array throws, and the catch below logs it, leaving
                // the views partly set up.
                val step1Str = resources.getStringArray(R.array.battery_test_step1_choose)[select1]
                val step2Str = resources.getStringArray(R.array.battery_test_step2_choose)[select2]
                battery_select_step1.setSelectText(step1Str)
                battery_select_step2.setSelectText(step2Str)
                battery_select_input_step3.setType(step2Str)

                // JIS uses the step-three list and any other type uses the typed-number view;
                // showStep2Dialog makes the same split.
                if (TextUtils.equals(step2Str, "JIS")) {
                    datas = OptionsWindowHelper.getListData(step2Str)
                    battery_select_step3.setSelectText(datas[select3])
                    battery_select_step3.visibility = View.VISIBLE
                    battery_select_input_step3.visibility = View.GONE
                } else {
                    battery_select_input_step3.setSelectText(selectValue3.toString())
                    battery_select_input_step3.setHintText(OptionsWindowHelper.getSelectNumber(step2Str))
                    battery_select_step3.visibility = View.GONE
                    battery_select_input_step3.visibility = View.VISIBLE
                }
                selectedIndex1 = select1
                selectedIndex2 = select2

                selectedIndex3 = select3
                // A restored selection marks all three steps as done.
                updateStep(300)
            } else {
                battery_select_step1.setSelectText("")
                battery_select_step2.setSelectText("")
                battery_select_step3.setSelectText("")
                battery_select_step3.visibility = View.VISIBLE
                battery_select_input_step3.visibility = View.GONE
                // With nothing restored, all labels are cleared and progress goes back to step 0.
                updateStep(0)
            }
        } catch (e: Exception) {
            Log.e("123", "error:" + e.message)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_system_battery
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration made in initViews.
        KeyboardUtils.unregisterSoftInputChangedListener(requireActivity().window)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Closes the keyboard whenever the fragment leaves the foreground.
        KeyboardUtils.hideSoftInput(requireActivity())
    }

    override fun onSoftInputChanged(height: Int) {
        // 软键盘收起
        if (height < 160) {
            // A height under 160 is treated as the keyboard closing; the null check covers calls
            // that arrive when the synthetic view reference is no longer available.
            if (battery_select_input_step3 != null) {
                battery_select_input_step3.clearInputFocus()
            }
        }
    }

    override fun onShow() {

    }

    // Returns the fragment-scoped BatteryViewModel, which the viewModels delegate creates on first
    // access.
    fun getViewModel():BatteryViewModel = viewModelLazy.value

    /**
     * 测试结果
     */
    fun showResult(reportEntity: ReportEntity) {
        // Results are ignored once the host activity has flagged a failed connection.
        if ((requireActivity() as SystemTestActivity).connectFailed) return
        hideLoading()
        // A battery_cca of 0 is treated as a connection error, and confirming that dialog finishes
        // the activity instead of showing a report.
        if (reportEntity.battery_cca == 0) {
            BaseApplication.getInstance()
            TipDialog.Builder(requireContext())
                .setMessageRes(R.string.bluetooth_connect_error)
                .setConfirm(R.string.app_confirm) { requireActivity().finish() }
                .build().show()
        } else if (BaseApplication.getInstance().bluetoothType == 3 && reportEntity.battery_test_status == 5) {//电压为充电电压，弹框是否继续检测
            TipDialog.Builder(requireContext())
                .setMessageRes(R.string.tip_voltage_is_charging)
                .setConfirm(R.string.app_yes) { showReport(reportEntity) }
                .setCancelRes(R.string.app_no) {
                    // Answering no rewrites status 5 to 4 before the report is shown, so the
                    // report carries the user's answer.
                    reportEntity.battery_test_status = 4
                    showReport(reportEntity)
                }.build()
                .show()
        } else {
            showReport(reportEntity)
        }
    }

    fun startTest() {
        // The typed path passes the same value as both the second and third arguments, while the
        // list path passes secondItem and secondShow; selectedIndex1 comes last in both calls.
        if (battery_select_input_step3.visibility == View.VISIBLE) {
            val value = battery_select_input_step3.getValue()
            getViewModel().startTest(
                battery_select_input_step3.getType(),
                value.toString(),
                value.toString(),
                selectedIndex1
            )
        } else {
            // Looks up the test parameters from the step-two and step-three indices, for example
            // the JIS type index and the chosen list position.
            val dataMode = OptionsWindowHelper.getData(selectedIndex2, selectedIndex3)
            getViewModel().startTest(
                dataMode.firstItem,
                dataMode.secondItem,
                dataMode.secondShow,
                selectedIndex1
            )
        }
    }

    fun showStep1Dialog() {
        val dialog = SelectDialog.Builder(requireContext())
            .addItemsFromArray(R.array.battery_test_step1_choose)
            .setItemListener { index: Int, data: SearchTypeBean.Data ->
                battery_select_step1.setSelectText(data.name)
                // Choosing step one clears every later label, switches step three back to the list
                // view and resets the later indices to -1.
                battery_select_step2.setSelectText("")
                battery_select_step3.setSelectText("")
                battery_select_input_step3.setSelectText("")
                battery_select_input_step3.setHintText(getString(R.string.battery_select))
                battery_select_step3.visibility = View.VISIBLE
                battery_select_input_step3.visibility = View.GONE
                selectedIndex1 = index
                selectedIndex2 = -1
                selectedIndex3 = -1
                updateStep(100)
            }
            .create()
        dialog.show()
    }

    fun showStep2Dialog() {
        // A type can be chosen only after step one; otherwise the same error message as the
        // step-three list is shown.
        if (step >= 100) {
            val dialog = SelectDialog.Builder(requireContext())
                .addItemsFromArray(R.array.battery_test_step2_choose)
                .setItemListener { index: Int, data: SearchTypeBean.Data ->
                    val typeString = data.name
                    battery_select_step2.setSelectText(typeString)
                    battery_select_step3.setSelectText("")
                    battery_select_input_step3.setSelectText("")
                    battery_select_input_step3.setType(typeString)
                    battery_select_input_step3.setHintText(OptionsWindowHelper.getSelectNumber(typeString))
                    selectedIndex2 = index
                    selectedIndex3 = -1
                    updateStep(200)
                    // Reloads the step-three entries for the new type, so that a later tap on the
                    // list shows the matching options.
                    datas = OptionsWindowHelper.getListData(typeString)
                    if (TextUtils.equals(typeString, "JIS")) {
                        battery_select_step3.visibility = View.VISIBLE
                        battery_select_input_step3.visibility = View.GONE
                    } else {
                        battery_select_step3.visibility = View.GONE
                        battery_select_input_step3.visibility = View.VISIBLE
                    }
                }
                .create()
            dialog.show()
        } else {
            showErrorMsgStr(getString(R.string.battery_select_preview_tip))
        }
    }

    /**
     * 显示报告
     */
    fun showReport(resultData: ReportEntity){
        // The report is opened by a runnable on the handler 300 ms later, not directly.
        handler.postDelayed(BatteryResultNavigator(resultData, this@SystemBatteryFragment), 300)
    }

    // 更新步骤的视图显示
    fun updateStep(step: Int) {
        // Stores the step and colors the selectors by range: 100 to 199 highlights step one, 200
        // to 299 highlights steps one and two, and 300 to 399 highlights all three; any other
        // value, such as 0, resets all of them to default colors. For example, updateStep(250)
        // leaves step three in its default colors.
        this.step = step
        battery_test_step.setStep(step)
        if (step in 100..199) {
            battery_select_step1.applyActiveColors()
            battery_select_step2.applyDefaultColors()
            battery_select_step3.applyDefaultColors()
            battery_select_input_step3.applyDefaultColors()
        } else if (step in 200..299) {
            battery_select_step1.applyActiveColors()
            battery_select_step2.applyActiveColors()
            battery_select_step3.applyDefaultColors()
            battery_select_input_step3.applyDefaultColors()
        } else if (step in 300..399) {
            battery_select_step1.applyActiveColors()
            battery_select_step2.applyActiveColors()
            battery_select_step3.applyActiveColors()
            // The input view is highlighted by setting its three text colors directly, with the
            // palette chosen by whether themeType is 1 or any other value.
            val inputView = battery_select_input_step3
            if (inputView.themeType == 1) {
                inputView.indexHeadText.setTextColor(ContextCompat.getColor(inputView.context, com.dorritro.btmobile.ui.R.color.ui_step_flag_active_color))
                inputView.indexText.setTextColor(ContextCompat.getColor(inputView.context, com.dorritro.btmobile.ui.R.color.ui_step_index_active_color))
                inputView.nameText.setTextColor(ContextCompat.getColor(inputView.context, com.dorritro.btmobile.ui.R.color.ui_step_name_active_color))
            }else{
                inputView.indexHeadText.setTextColor(ContextCompat.getColor(inputView.context, com.dorritro.btmobile.ui.R.color.ui_step_flag_black_active_color))
                inputView.indexText.setTextColor(ContextCompat.getColor(inputView.context, com.dorritro.btmobile.ui.R.color.ui_step_index_black_active_color))
                inputView.nameText.setTextColor(ContextCompat.getColor(inputView.context, com.dorritro.btmobile.ui.R.color.ui_step_name_black_active_color))
            }
        } else {
            battery_select_step1.applyDefaultColors()
            battery_select_step2.applyDefaultColors()
            battery_select_step3.applyDefaultColors()
            battery_select_input_step3.applyDefaultColors()
        }
    }

    companion object {
        /**
         * The starting value of step, meaning no selection has been made yet.
         */
        const val DEFAULT_VALUE = 0
    }
}
