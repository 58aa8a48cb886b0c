/*
 * Runs the cranking measurement of the battery system test. On setup it takes the report from its
 * arguments, shows a loading state and starts the first test. Observers on the view model's report
 * and tip data drive what happens next. crankingStep decides what the start button does and which
 * step indicators are highlighted. Readings that arrive are copied into the report before a
 * delayed navigation task runs.
 */
package com.dorritro.module.battery.activity.system.fragment

import android.view.View
import androidx.fragment.app.viewModels
import app.system.fragment.CrankingNavigateTask
import app.system.fragment.CrankingResultObserver
import app.system.fragment.CrankingTipObserver
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.btmobile.lib.ktbase.BaseFragment
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.cranking.CrankingViewModel
import com.dorritro.module.battery.activity.system.SystemTestActivity
import kotlinx.android.synthetic.main.fragment_system_cranking.*

/**
 * 描述： 蓄电池 开车测试
 */
class SystemCrankingFragment : BaseFragment(), View.OnClickListener {

    // This field is public so the helper listeners and actions in this package can reach the view
    // model.
    val viewModel: CrankingViewModel by viewModels()
    // onClick reacts only to the exact values 300 and 400, while setCrankingStep treats values in
    // ranges of one hundred.
    private var crankingStep: Int = 300
    var report: ReportEntity = ReportEntity()

    override fun getLayoutId(): Int {
        return R.layout.fragment_system_cranking
    }

    override fun initViews() {
        // This throws if the arguments have no parcelable under "data", and it replaces the
        // default report above.
        report = requireArguments().getParcelable("data")!!

        cranking_test_step.setStep(crankingStep)
        cranking_select_step1.applyDefaultColors()
        cranking_select_step2.applyDefaultColors()
        cranking_test_start.setOnClickListener(this)
        viewModel.reportLiveData.observe(this, CrankingResultObserver(this))
        viewModel.tipLiveData.observe(this, CrankingTipObserver(this))
        showLoading(getString(R.string.battery_test_tip))
        viewModel.startFirstTest()
    }

    override fun onClick(v: View?) {
        if (CheckDoubleClick.isDoubleClick()) return

        when (v) {
            cranking_test_start -> {
                // Any other step does nothing on tap, including 500 once the test has started.
                when (crankingStep) {
                    400 -> {
                        TipDialog.Builder(requireActivity())
                            .setMessageRes(R.string.cranking_step2_tip)
                            .setCancelRes(R.string.app_cancel, null)
                            .setConfirmRes(R.string.app_confirm) {
                                showLoading("")
                                viewModel.startTest()
                                setCrankingStep(500)
                            }
                            .create().show()
                    }
                    300 -> {
                        showErrorMsgRes(R.string.battery_test_tip)
                    }
                }
            }
        }
    }

    override fun onShow() {

    }

    fun updateReport(reportEntity: ReportEntity) {
        // Readings that arrive after the activity has flagged a failed connection are dropped, and
        // the report stays unchanged.
        if ((requireActivity() as SystemTestActivity).connectFailed) return

        report.cranking_min_vol = reportEntity.cranking_min_vol
        report.cranking_time = reportEntity.cranking_time
        report.cranking_vol = reportEntity.cranking_vol
        report.cranking_test_status = reportEntity.cranking_test_status

        // Only Bluetooth type 1 releases its active service here. Type 2 waits 2000 ms instead of
        // 300 ms before navigating.
        if (BaseApplication.instance.bluetoothType == 1) {
            BaseApplication.instance.activeBluetoothService?.release()
        }
        handler.postDelayed(CrankingNavigateTask(this),
            if (BaseApplication.instance.bluetoothType == 2) 2000 else 300
        )
    }

    fun setCrankingStep(step: Int) {
        crankingStep = step
        cranking_test_step.setStep(step)

        // For example, 450 highlights only the first indicator and 520 highlights both. Any value
        // outside 300..599 falls back to the defaults.
        if (step in 300..399) {
            cranking_select_step1.applyDefaultColors()
            cranking_select_step2.applyDefaultColors()
        } else if (step in 400..499) {
            cranking_select_step1.applyActiveColors()
            cranking_select_step2.applyDefaultColors()
        } else if (step in 500..599) {
            cranking_select_step1.applyActiveColors()
            cranking_select_step2.applyActiveColors()
        } else {
            cranking_select_step1.applyDefaultColors()
            cranking_select_step2.applyDefaultColors()
        }
    }
}
