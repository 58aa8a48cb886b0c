/*
 * Runs a two-step cranking test screen. initView attaches three LiveData observers, shows loading
 * and starts the first test. The start button launches the second test only when progress equals
 * 100 and the user confirms. Progress falls into bands of 100, and updateStepState uses the band
 * to choose step highlights and the button background. resultData timestamps the finished report
 * and shows it unless a disconnect has happened. A status-2 Bluetooth event leads to disConnected,
 * which sets result code 400 and closes the screen.
 */
package com.dorritro.module.battery.activity.cranking

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.battery.cranking.listener.CrankingResultObserver
import app.battery.cranking.listener.CrankingTipObserver
import app.battery.cranking.listener.CrankingVoltageObserver
import app.battery.cranking.listener.ShowReportRunnable
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.event.BluetoothDeviceStatusEvent
import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.report.GenerateReportDialog
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 描述 : 启动测试流程页面
 */
@Route(path = "/battery/cranking/test")
class CrankingTestActivity : BaseActivity(), View.OnClickListener {

    //记录当前进度 0~100第一步测试中，100~200第一步测试完成，200~300第二步测试中
    @JvmField var progress = 0

    /**
     * Public, so the observers and action classes that receive this activity can reach the shared
     * view model.
     */
    val viewModel by viewModels<CrankingViewModel>()

    /**
     * Set by disConnected; once it is true, resultData discards any later report.
     */
    var disconnected = false

    /**
     * When true, disConnected ignores every disconnect.
     */
    var finished = false

    var reportDialog: GenerateReportDialog? = null

    /**
     * Kept so that a disconnect arriving while this dialog is showing does not build a second one.
     */
    private var errorDialog: TipDialog? = null

    override fun getLayoutId(): Int = R.layout.activity_cranking_test

    override fun initView(){
        setTitleRes(R.string.home_tab_cranking)
        findViewById<Button>(R.id.cranking_test_start).setOnClickListener(this)
        // Each observer receives this activity so that it can act on the screen when data arrives.
        viewModel.reportLiveData.observe(this, CrankingResultObserver(this))
        viewModel.tipLiveData.observe(this, CrankingTipObserver(this))
        viewModel.crankingVolLiveData.observe(this, CrankingVoltageObserver(this))
        // Loading stays visible until resultData, classicErrorTip or disConnected hides it.
        showLoading("")
        viewModel.startFirstTest()
    }

    override fun initData(){
    }

    override fun onClick(v: View) {
        // Rapid repeat taps are ignored, so at most one confirmation dialog opens.
        if (CheckDoubleClick.isDoubleClick()) return
        when (v) {
            findViewById<Button>(R.id.cranking_test_start) -> {
                //判断是否在第二步(进度到100就是在第二步测试)
                if(progress == 100){
                    // Only a progress of exactly 100 opens the dialog; values such as 0 or 150
                    // leave the tap with no effect.
                    TipDialog.Builder(this)
                        .setMessageRes(R.string.cranking_step2_tip)
                        .setCancelRes(R.string.app_cancel,null)
                        .setConfirmRes(R.string.app_confirm) {
                            showLoading("")
                            viewModel.startTest()
                            // 250 falls in the 200–300 band, so both steps are shown as active.
                            updateStepState(250)
                        }
                        .build().show()
                }
            }
            else -> {}
        }
    }

    /**
     * 更新步骤状态
     */
    fun updateStepState(value: Int){
        // The value is stored even when it is out of range; values below 0 or from 300 up change
        // no styling.
        progress = value
        // Example: 50 makes both steps inactive with a gray button, while 120 activates only step
        // 1 and gives the button the gradient background.
        if(value >=0 && value <100){
            setStepStyle(findViewById(R.id.cranking_test_step1_text), false)
            setStepStyle(findViewById(R.id.cranking_test_step2_text), false)
            findViewById<Button>(R.id.cranking_test_start).background = ContextCompat.getDrawable(this, R.drawable.ui_btn_gray_shape)
        }else if(value >=100 && value <200){
            setStepStyle(findViewById(R.id.cranking_test_step1_text), true)
            setStepStyle(findViewById(R.id.cranking_test_step2_text), false)
            findViewById<Button>(R.id.cranking_test_start).background = ContextCompat.getDrawable(this, R.drawable.ui_btn_gradient_theme)
        }else if(value >=200 && value <300){
            setStepStyle(findViewById(R.id.cranking_test_step1_text), true)
            setStepStyle(findViewById(R.id.cranking_test_step2_text), true)

            findViewById<Button>(R.id.cranking_test_start).background = ContextCompat.getDrawable(this, R.drawable.ui_btn_gradient_theme)
        }
    }

    /**
     * 更新步骤的状态
     */
    private fun setStepStyle(textView: TextView, isActive: Boolean) {
        // The text colour and background are switched together so a step's look stays consistent.
        if (isActive) {
            textView.setTextColor(ContextCompat.getColor(this, R.color.ui_step_active_font))
            textView.background = ContextCompat.getDrawable(this, R.drawable.ui_step_active_bg)
        } else {
            textView.setTextColor(ContextCompat.getColor(this, R.color.ui_step_font))
            textView.background = ContextCompat.getDrawable(this, R.drawable.ui_step_bg)
        }
    }

    /**
     * 处理测试报告结果
     */
    fun resultData(reportEntity: ReportEntity) {
        // After a disconnect, no report is shown over a screen that is closing.
        if (disconnected) return
        // Stores the time in whole seconds since the epoch, for example 1700000000123 ms becomes
        // 1700000000.
        reportEntity.create_time = System.currentTimeMillis() / 1000
        // The lifecycleScope coroutine is cancelled if the activity is destroyed before it runs.
        lifecycleScope.launch {
            hideLoading()
            runOnUiThread(ShowReportRunnable(this@CrankingTestActivity, reportEntity))
        }
    }

    override fun onPause() {
        super.onPause()
        // The screen is kept awake only while the activity is in the foreground; onResume turns
        // this back on.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onResume() {
        super.onResume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * 经典蓝牙连接错误提示
     */
    fun classicErrorTip() {
        lifecycleScope.launch {
            hideLoading()
            XLog.d("启动失败")
            TipDialog.Builder(this@CrankingTestActivity)
                .setMessageRes(R.string.ble_bt_error09)
                .setConfirm(getString(R.string.app_i_known)) {
                    // With a "data" extra, the incoming report is returned with result code 200 so
                    // the caller keeps it.
                    if (!intent.hasExtra("data")) {//无报告模式（弹窗中确定）
                        finish()
                    } else {//有报告模式
                        // The !! throws if the "data" extra is present but does not read back as a
                        // ReportEntity.
                        val reportEntity = intent.getParcelableExtra<ReportEntity>("data")!!
                        val intent = Intent()
                        intent.putExtra("data", reportEntity)
                        setResult(200,intent)
                        finish()
                    }
                }.build().show()
        }
    }

    /**
     * 蓝牙连接状态发生变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bluetoothDeviceStatue(event: BluetoothDeviceStatusEvent) {
        //状态为2时按断开连接处理
        if (event.statue == 2) {
            // Status 2 is handled through the same path as a disconnect override.
            disConnected()
        }
    }

    /**
     * 蓝牙断开连接
     */
    override fun disConnected() {
        // After the test has finished, later disconnect notices are ignored.
        if(finished){
            return
        }
        // Handling continues when there is no active service or its connectionState is non-zero; a
        // state of 0 does nothing.
        val bluetoothService = BaseApplication.instance.activeBluetoothService
        //当前蓝牙服务 connectionState 为 0 时不处理
        if (bluetoothService == null || bluetoothService.connectionState != 0) {
            hideLoading()
            disconnected = true

            // If the dialog is already showing, this returns early and skips setting the result
            // and finishing.
            errorDialog?.let {
                if (it.isShowing) {
                    return
                }
            }
            // The dialog's confirm button also calls finish.
            errorDialog = TipDialog.Builder(this)
                .setMessageRes(R.string.bluetooth_connect_error)
                .setConfirmRes(R.string.app_confirm) {
                    finish()
                }
                .build()
            // Result code 400 is set before finish so the caller receives it.
            setResult(400)
            finish()
        }
    }
}
