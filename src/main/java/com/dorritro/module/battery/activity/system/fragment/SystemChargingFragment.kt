/*
 * Runs a staged charging-system test screen. It loads a ReportEntity from the fragment arguments,
 * registers observer classes on the view model's report, voltage and tip LiveData, and starts the
 * test at once. An integer step code (500 at start, then 600s, 700s, 750 and 850) decides which
 * confirm dialog and view-model call a start-button click triggers. updateStep repaints the step
 * bar and highlights the selection views by threshold. Finished results arrive through resultData,
 * which merges the charging fields into the stored report and hands it to ReportGenerateTask on
 * the UI thread.
 */
package com.dorritro.module.battery.activity.system.fragment

import app.system.fragment.ChargingResultObserver
import app.system.fragment.ChargingTipObserver
import app.system.fragment.ChargingVoltageObserver
import app.system.fragment.ReportGenerateTask
import android.util.Log
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.btmobile.lib.ktbase.BaseFragment
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.btmobile.lib.widget.dialog.TipVolDialog
import com.dorritro.btmobile.ui.SelectView
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.charging.ChargingViewModel
import com.dorritro.module.battery.activity.report.GenerateReportDialog
import com.dorritro.module.battery.activity.system.SystemTestActivity
import kotlinx.android.synthetic.main.fragment_system_charging.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SystemChargingFragment : BaseFragment(), View.OnClickListener {

    /**
     * Replaced in initViews by the report passed in the arguments; resultData later fills in its
     * charging fields.
     */
    var reportEntity = ReportEntity()
    val viewModel by viewModels<ChargingViewModel>()
    /**
     * Step code used both by the step bar and by the click handler's range checks; 500 is the
     * start stage.
     */
    private var currentStep: Int = 500//当前阶段，默认在启动阶段
    var reportDialog: GenerateReportDialog? = null
    /**
     * Kept so a voltage prompt that is still showing can be dismissed before a new one is built.
     */
    var volTipDialog: TipVolDialog? = null
    /**
     * Compared against 12.5 before stage one on Bluetooth type 3; it starts at 0f, which is below
     * that threshold.
     */
    var batteryVoltage: Float = 0f

    override fun getLayoutId() = R.layout.fragment_system_charging

    override fun initViews() {
        // Precondition: the arguments must hold a parcelable ReportEntity under "data", otherwise
        // `!!` throws.
        reportEntity = requireArguments().getParcelable<ReportEntity>("data")!!

        charging_test_step.setStep(currentStep)
        charging_select_step1.applyDefaultColors()
        charging_select_step2.applyDefaultColors()
        charging_test_start.setOnClickListener(this)
        // Each observer gets this fragment, and the fragment is also the lifecycle owner, so
        // updates stop when it is destroyed.
        viewModel.reportLiveData.observe(this, ChargingResultObserver(this))
        viewModel.volLiveData.observe(this, ChargingVoltageObserver(this))
        viewModel.tipLiveData.observe(this, ChargingTipObserver(this))
        // Type 3 shows three stages with eight total steps; every other type hides stage three and
        // uses seven.
        if (BaseApplication.instance.bluetoothType == 3) {
            charging_select_step1.setNameText(R.string.cranking_step2)
            charging_select_step2.setNameText(R.string.charging_step_2)
            charging_select_step3.setNameText(R.string.charging_step_3)
            charging_select_step3.visibility = View.VISIBLE
            charging_test_step.setTotalStep(8)
        } else {
            charging_select_step1.setNameText(R.string.cranking_step)
            charging_select_step2.setNameText(R.string.charging_step2)
            charging_select_step3.visibility = View.GONE
            charging_test_step.setTotalStep(7)
        }
        // Called after the observers are registered, so the first emissions from the test are
        // received.
        viewModel.startChargingTest()

    }

    override fun onShow() {

    }

    override fun onClick(v: View?) {
        // Rapid repeated taps are dropped before any dialog opens.
        if (CheckDoubleClick.isDoubleClick()) {
            return
        }
        when (v) {
            charging_test_start -> {
                // For non-type-3 devices, only exactly 500 and 600..699 react; any other step,
                // such as 750, does nothing.
                if (BaseApplication.instance.bluetoothType != 3) {
                    when (currentStep) {
                        500 -> {
                            showLoading("")
                            viewModel.startClassicFirstTest()
                        }
                        in 600..699 -> {
                            TipDialog.Builder(requireActivity())
                                .setMessageRes(R.string.charging_step1_tip)
                                .setCancelRes(R.string.app_cancel, null)
                                .setConfirm(getString(R.string.app_confirm)){
                                    showLoading("")
                                    viewModel.startClassicTest()
                                    // Example: confirming at 650 moves to 750, so stages one and
                                    // two turn active and stage three stays default (750 < 800).
                                    updateStep(750)
                                }
                                .create().show()
                        }
                    }
                } else {
                    // For type 3, 500..599 runs the voltage-gated first stage, 600..699 the second
                    // and 700..749 the load test; codes of 750 or above match no branch.
                    when (currentStep) {
                        in 500..599 -> {
                            TipDialog.Builder(requireActivity())
                                .setMessageRes(R.string.charging_step_1_tip)
                                .setCancelRes(R.string.app_cancel, null)
                                .setConfirm(getString(R.string.app_confirm)) {
                                    // 电压过低时先提示确认
                                    if (batteryVoltage < 12.5f) {
                                        // The reference is cleared only when the old dialog was
                                        // still showing.
                                        volTipDialog?.let {
                                            if (it.isShowing) {
                                                it.dismiss()
                                                volTipDialog = null
                                            }
                                        }
                                        // Example: at 11.8 the message is formatted with 11.8, and
                                        // only confirming calls startCharging; cancelling leaves
                                        // the step unchanged.
                                        TipVolDialog.Builder(requireActivity())
                                            .setMessage(
                                                getString(
                                                    R.string.charging_step1_middle_tip,
                                                    batteryVoltage
                                                )
                                            )
                                            .setCancelRes(R.string.app_cancel)
                                            .setConfirm(getString(R.string.app_confirm)) {
                                                startCharging()
                                            }.build().also {
                                                volTipDialog = it
                                                it.show()
                                            }
                                    } else {
                                        startCharging()
                                    }
                                }
                                .create().show()
                        }
                        in 600..699 -> {
                            TipDialog.Builder(requireActivity())
                                .setMessageRes(R.string.charging_step_2_tip)
                                .setCancelRes(R.string.app_cancel, null)
                                .setConfirm(getString(R.string.app_confirm)){
                                    showLoading("")
                                    viewModel.startSecondStep()
                                    updateStep(750)
                                }
                                .create().show()

                        }
                        in 700..749 -> {
                            TipDialog.Builder(requireActivity())
                                .setMessageRes(R.string.charging_step_3_tip)
                                .setCancelRes(R.string.app_cancel, null)
                                .setConfirm(getString(R.string.app_confirm)){
                                    showLoading("")
                                    viewModel.startLoadTest()
                                    updateStep(850)
                                }
                                .create().show()
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts the first stage without changing currentStep.
     */
    fun startCharging() {
        showLoading("")
        viewModel.startClassicFirstStep()
    }

    /**
     * Example: 850 activates all three selection views, while 600 activates only the first.
     */
    fun updateStep(step: Int) {
        this.currentStep = step
        charging_test_step.setStep(step)
        setSelectState(charging_select_step1, currentStep >= 600)
        setSelectState(charging_select_step2, currentStep >= 700)
        setSelectState(charging_select_step3, currentStep >= 800)
    }

    private fun setSelectState(
        selectView: SelectView,
        b: Boolean
    ) {
        if (b) {
            selectView.applyActiveColors()
        } else {
            selectView.applyDefaultColors()
        }
    }

    fun resultData(result: ReportEntity) {
        // Results are ignored once the host activity reports a failed connection; the cast assumes
        // the host is SystemTestActivity.
        if ((requireActivity() as SystemTestActivity).connectFailed) {
            return
        }
        // Only these four charging fields are taken from the result; the rest of the report from
        // the arguments is kept.
        reportEntity.charging_loaded_vol = result.charging_loaded_vol
        reportEntity.charging_noLoad_vol = result.charging_noLoad_vol
        reportEntity.charging_ripple = result.charging_ripple
        reportEntity.charging_test_status = result.charging_test_status
        Log.w("123","系统报告总结果:${reportEntity.toString()}")

        // Creation time is stored in whole seconds since the epoch.
        reportEntity.create_time = System.currentTimeMillis() / 1000L
        // Runs on the Default dispatcher so the delay does not block the main thread; the report
        // task is posted back with runOnUiThread.
        lifecycleScope.launch(Dispatchers.Default) {
            // Only for Bluetooth type 1 is the active service released, followed by an 8000 ms
            // wait before the report is generated.
            if (BaseApplication.instance.bluetoothType == 1) {
                BaseApplication.instance.activeBluetoothService?.release()
                delay(8000)
            }
            hideLoading()
            requireActivity().runOnUiThread(ReportGenerateTask(this@SystemChargingFragment, reportEntity))
        }
    }
}
