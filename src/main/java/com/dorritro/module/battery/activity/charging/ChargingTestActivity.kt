/*
 * Runs a stepwise battery charging test screen. The start button reads the stored step value and
 * the Bluetooth type to pick the next view model call, often behind a confirm dialog. Observers on
 * the view model's report, voltage and tip LiveData pass results back into this activity. setStep
 * repaints the step labels from that same value. A device status event closes the screen with
 * result 400 once the service is gone or not in state 0, and the screen stays on only while
 * resumed.
 */
package com.dorritro.module.battery.activity.charging

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.DialogInterface
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.battery.charging.ChargingResultObserver
import app.battery.charging.ShowReportDialogTask
import app.battery.charging.TestTipObserver
import app.battery.charging.VoltageObserver
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.event.BluetoothDeviceStatusEvent
import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.btmobile.lib.widget.dialog.TipVolDialog
import com.dorritro.btmobile.ui.SelectView
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.report.GenerateReportDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/battery/charging/test")
class ChargingTestActivity : BaseActivity(), View.OnClickListener {

    /**
     * Step values are ordered thresholds, not an enumeration: setStep compares with >= and onClick
     * uses half-open ranges, so new values must keep this order.
     */
    companion object {
        /** 检测进度值 */
        const val DEFAULT_STEP = 0
        const val STEP1_START_DONE = 100
        const val STEP1_FIRST_DONE = 200
        const val STEP2_START_DONE = 250
        const val STEP2_FIRST_DONE = 300
        const val STEP3_START_DONE = 350
    }

    val viewModel by viewModels<ChargingViewModel>()
    private var step = DEFAULT_STEP
    /**
     * Read when the first type-3 step is confirmed: below 12.5 a low-voltage dialog is shown
     * instead of restarting the test.
     */
    var voltage = 0f

    /**
     * Set just before the screen finishes after a disconnect, so a report arriving later is
     * dropped by showReport.
     */
    private var exiting = false
    /**
     * While true, device status events do not close the screen.
     */
    var paused = false

    /**
     * 弹出测试结果报告对话框.
     * 蓝牙类型为 1 时先释放蓝牙服务.
     */
    fun showReport(report: ReportEntity) {
        if (exiting) {
            return
        }
        // Stored in whole seconds, for example 1700000000123 ms becomes 1700000000.
        report.create_time = System.currentTimeMillis() / 1000
        // Runs off the main thread so the release and the 300 ms wait do not block the UI; the
        // dialog itself is posted back with runOnUiThread.
        lifecycleScope.launch(Dispatchers.Default) {
            if (BaseApplication.instance.bluetoothType == 1) {
                BaseApplication.instance.activeBluetoothService?.release()
                delay(300)
            }
            hideLoading()
            runOnUiThread(ShowReportDialogTask(this@ChargingTestActivity, report))
        }
    }

    /**
     * 重新进行检测
     */
    fun resetTest() {
        // Shared restart path for the type-3 confirm dialog and ShowVolTipClickListener; the
        // loading text is left empty.
        showLoading("")
        viewModel.startClassicFirstStep()
    }

    /**
     * Each label lights once step reaches its threshold, for example step 250 lights labels 1
     * (>=100) and 2 (>=200) but not 3 (needs 300).
     */
    fun setStep(value: Int) {
        step = value
        setStepStyle(findViewById(R.id.charging_test_step1_text), step >= STEP1_START_DONE)
        setStepStyle(findViewById(R.id.charging_test_step2_text), step >= STEP1_FIRST_DONE)
        setStepStyle(findViewById(R.id.charging_test_step3_text), step >= STEP2_FIRST_DONE)
    }

    /**
     * Swaps both text color and background together, so a label never shows a mixed active and
     * inactive style.
     */
    fun setStepStyle(textView: TextView, isFinish: Boolean) {
        if (isFinish) {
            textView.setTextColor(ContextCompat.getColor(this, R.color.ui_step_active_font))
            textView.background = ContextCompat.getDrawable(this, R.drawable.ui_step_active_bg)
        } else {
            textView.setTextColor(ContextCompat.getColor(this, R.color.ui_step_font))
            textView.background = ContextCompat.getDrawable(this, R.drawable.ui_step_bg)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bluetoothDeviceStatue(event:BluetoothDeviceStatusEvent){
        // Only status 2 leads to the connection check; all other statuses are ignored.
        if (event.statue == 2){
            startMenuAnimation()
        }
    }

    /**
     * Overridden here only to act as a disconnect check: state 0 is kept as still connected, and a
     * missing service or any other state ends the screen.
     */
    override fun startMenuAnimation() {
        if (paused) {
            return
        }

        //车蓝牙断开后，退出界面
        val service = BaseApplication.instance.activeBluetoothService
        if (service == null || service.connectionState != 0) {
            exiting = true
            hideLoading()
            // Result code 400 tells the caller that the test ended because of the connection.
            setResult(400)
            finish()
        }
    }

    override fun initView() {
        setTitleRes(R.string.home_tab_charging)
        findViewById<Button>(R.id.charging_test_start).setOnClickListener(this)

        // The observers get this activity and call back into its public members, such as
        // showReport, setStep and voltage.
        viewModel.reportLiveData.observe(this, ChargingResultObserver(this))
        viewModel.volLiveData.observe(this, VoltageObserver(this))
        viewModel.tipLiveData.observe(this, TestTipObserver(this))

        // Type 3 runs a three-step flow with its own labels; every other type hides the third step
        // and uses two.
        if (BaseApplication.instance.bluetoothType == 3) {
            findViewById<SelectView>(R.id.charging_select_step1).setNameText(R.string.cranking_step2)
            findViewById<SelectView>(R.id.charging_select_step2).setNameText(R.string.charging_step_2)
            findViewById<SelectView>(R.id.charging_select_step3).setNameText(R.string.charging_step_3)
            findViewById<SelectView>(R.id.charging_select_step3).visibility = View.VISIBLE
            findViewById<TextView>(R.id.charging_test_step3_text).visibility = View.VISIBLE
        } else {
            findViewById<SelectView>(R.id.charging_select_step1).setNameText(R.string.cranking_step)
            findViewById<SelectView>(R.id.charging_select_step2).setNameText(R.string.charging_step2)
            findViewById<SelectView>(R.id.charging_select_step3).visibility = View.GONE
            findViewById<TextView>(R.id.charging_test_step3_text).visibility = View.GONE
        }
        // The test starts as soon as the views are set up, before any button press.
        viewModel.startChargingTest()
    }

    override fun initData() {

    }

    override fun getLayoutId(): Int = R.layout.activity_charging_test

    override fun onClick(v: View) {
        // Repeated taps inside the double-click window are dropped, so one press cannot open two
        // dialogs or start two tests.
        if (CheckDoubleClick.isDoubleClick()) {
            return
        }
        when (v) {
            findViewById<Button>(R.id.charging_test_start) -> {
                // Non-type-3 flow: step 0 starts the first test at once, a step in [100, 200) asks
                // before continuing, and any other step does nothing.
                if (BaseApplication.instance.bluetoothType != 3) {
                    if (step == DEFAULT_STEP) {
                        val message = getString(R.string.battery_test_tip)
                        showLoading(message)
                        viewModel.startClassicFirstTest()
                    } else if (step in (STEP1_START_DONE until STEP1_FIRST_DONE)) {//起动检测中途
                        //弹出是否继续
                        val builder = TipDialog.Builder(this)
                        builder.setMessageRes(R.string.charging_step1_tip)
                        builder.setCancelRes(R.string.app_cancel, null)
                        val confirmMsg = getString(R.string.app_confirm)
                        builder.setConfirm(confirmMsg) {
                            showLoading("")
                            viewModel.startClassicTest()
                            // Moving to 250 lights the second label right away, without waiting
                            // for a result.
                            setStep(STEP2_START_DONE)
                        }
                        builder.build().show()
                    }
                } else if (step in (DEFAULT_STEP until STEP1_START_DONE)) {
                    val builder = TipDialog.Builder(this)
                    builder.setMessageRes(R.string.charging_step_1_tip)
                    builder.setCancelRes(R.string.app_cancel, null)
                    val star_testConfirmMsg = getString(R.string.app_confirm)
                    builder.setConfirm(star_testConfirmMsg) {
                        if (voltage < 12.5f) {
                            // Any low-voltage dialog still on screen is dismissed first, so only
                            // one is ever held in volTipDialog.
                            volTipDialog?.takeIf { it.isShowing }?.apply {
                                dismiss()
                                volTipDialog = null
                            }
                            // Confirming this dialog goes through ShowVolTipClickListener to
                            // resetTest, so a low voltage only adds a warning and the user can
                            // still start.
                            volTipDialog = TipVolDialog.Builder(this)
                                .setMessageWithUnExit(getString(R.string.charging_step1_middle_tip, voltage))
                                .setCancelRes(R.string.app_cancel)
                                .setConfirm(getString(R.string.app_confirm), ShowVolTipClickListener(this))
                                .build()
                            volTipDialog!!.show()
                        } else {
                            resetTest()
                        }
                    }
                    builder.build().show()
                } else if (step in (STEP1_START_DONE until STEP1_FIRST_DONE)) {
                    val builder = TipDialog.Builder(this)
                    builder.setMessageRes(R.string.charging_step_2_tip)
                    builder.setCancelRes(R.string.app_cancel, null)
                    val rd_testConfirmMsg = getString(R.string.app_confirm)
                    builder.setConfirm(rd_testConfirmMsg) {
                        showLoading("")
                        viewModel.startSecondStep()
                        setStep(STEP2_START_DONE)
                    }
                    builder.build().show()
                } else if (step in (STEP1_FIRST_DONE until STEP2_FIRST_DONE)) {
                    val builder = TipDialog.Builder(this)
                    builder.setMessageRes(R.string.charging_step_3_tip)
                    builder.setCancelRes(R.string.app_cancel, null)
                    val charging_toolConfirmMsg = getString(R.string.app_confirm)
                    builder.setConfirm(charging_toolConfirmMsg) {
                        showLoading("")
                        viewModel.startLoadTest()
                        // 350 is past every label threshold, so all three labels show as done.
                        setStep(STEP3_START_DONE)
                    }
                    builder.build().show()
                }
            }
        }
    }

    /**
     * Kept so that a later confirm can dismiss the previous low-voltage dialog.
     */
    var volTipDialog: TipVolDialog? = null

    var generateReportDialog: GenerateReportDialog? = null

    /**
     * 电压偏低提示确认后开始检测
     */
    class ShowVolTipClickListener(private val activity: ChargingTestActivity) : TipVolDialog.OnClickListener {
        /**
         * Holds the activity in a named listener class instead of a lambda, and restarts the test
         * only after the user accepts the low voltage.
         */
        override fun onClick(dialog: DialogInterface) {
            activity.resetTest()
        }
    }

    override fun onPause() {
        super.onPause()
        // Keep-screen-on is cleared on pause and set again in onResume, so it holds only while the
        // test screen is in front.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onResume() {
        super.onResume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

}
