/*
 * Screen that walks the user through three selections, saves them with SPUtils, and asks
 * BatteryViewModel to start a voltage test when Bluetooth is connected. The selection views move
 * stepIndex forward through updateStepState, which is the only place in this class that assigns
 * it: each step's dialog opens only once the step before it is done, and the start button is
 * enabled only at step 3. Test results arrive as a ReportEntity in resultData. There they are
 * screened for a lost link, a zero CCA value and a charging status, then stamped and shown through
 * ReportDialogRunnable. The disconnected flag, set in disConnected, makes any later result only
 * hide the loading indicator.
 */
package com.dorritro.module.battery.activity.battery

import com.alibaba.android.arouter.facade.annotation.Route
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import battery.ui.observer.BatteryTestTipObserver
import battery.ui.observer.ReportDialogRunnable
import battery.ui.observer.ReportEntityObserver
import battery.ui.observer.ShowStep1DialogRunnable
import battery.ui.observer.ShowStep2DialogRunnable
import battery.ui.observer.VoltageObserver
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.btmobile.ui.SelectInputView
import com.dorritro.btmobile.ui.SelectView
import com.dorritro.btmobile.ui.dialog.SelectDialog
import com.dorritro.btmobile.ui.picker.data.OptionsWindowHelper
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.report.GenerateReportDialog
import kotlinx.android.synthetic.main.activity_battery_test.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Route(path = "/battery/test")
class BatteryTestActivity : BaseActivity(), View.OnClickListener, KeyboardUtils.OnSoftInputChangedListener {

    companion object {
        /**
         * Default stored index for steps 1 and 2, and also the "nothing selected" step state
         * passed to updateStepState.
         */
        const val DEFAULT_INDEX = 0
    }

    val viewModel: BatteryViewModel by viewModels()

    /**
     * Number of completed steps, 0 to 3. It starts at -1 until initView sets it. Step 2 requires
     * at least 1, step 3 at least 2, and the start button at least 3.
     */
    var stepIndex: Int = -1
    /**
     * A value of -1 means no choice has been made. Choosing step 1 resets steps 2 and 3 to -1, and
     * choosing step 2 resets step 3.
     */
    var step1Index: Int = -1
    var step2Index: Int = -1
    /**
     * Position in dataList, used only when the step 3 list selector is the visible step 3 view.
     */
    var step3Index: Int = -1
    /**
     * Filled from OptionsWindowHelper.getListData for the chosen step 2 text. The step 3 list
     * dialog reads it.
     */
    lateinit var dataList: List<String>

    var generateReportDialog: GenerateReportDialog? = null
    /** 为 true 时不再处理断开连接回调  */
    var exiting = false
    /** 是否已断开连接  */
    var disconnected = false

    /**
     * Checked in disConnected so that a dialog already showing stops a repeat callback before any
     * new dialog is built.
     */
    var disconnectDialog: TipDialog? = null

    override fun initData() {
        // Each observer receives this activity, so the observers can call back into resultData and
        // the other public methods.
        viewModel.reportLiveData.observe(this, ReportEntityObserver(this))
        viewModel.tipLiveData.observe(this, BatteryTestTipObserver(this))
        viewModel.voltageLiveData.observe(this, VoltageObserver(this))
    }

    override fun initView() {
        setTitleRes(R.string.home_tab_battery)
        // The double-bang throws if the base class has not created the toolbar.
        toolbar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.toolbarTranBg))
        battery_test_start.setOnClickListener(this)
        battery_select_step1.listener = (object : SelectView.OnSelectClickListener {
            override fun onSelect() {
                // When the keyboard is open, it is hidden first and the step 1 dialog is posted
                // 300 ms later instead of being opened at once.
                if (KeyboardUtils.isSoftInputVisible(this@BatteryTestActivity)) {
                    KeyboardUtils.hideSoftInput(this@BatteryTestActivity)
                    mainHandler.postDelayed(ShowStep1DialogRunnable(this@BatteryTestActivity), 300)
                } else {
                    stepEvent1()
                }
            }
        })
        battery_select_step2.listener = (object : SelectView.OnSelectClickListener {
            override fun onSelect() {
                if (KeyboardUtils.isSoftInputVisible(this@BatteryTestActivity)) {
                    KeyboardUtils.hideSoftInput(this@BatteryTestActivity)
                    mainHandler.postDelayed(ShowStep2DialogRunnable(this@BatteryTestActivity), 300)
                } else {
                    stepEvent2()
                }
            }
        })
        battery_select_step3.listener = (object : SelectView.OnSelectClickListener {
            override fun onSelect() {
                // Step 3 is selectable only after step 2. Otherwise a tip asking for the previous
                // step is shown.
                if (stepIndex >= 2) {
                    val dialog = SelectDialog.Builder(this@BatteryTestActivity)
                    dialog.setItems(dataList)
                    dialog.setItemListener { index, data ->
                        battery_select_step3.setSelectText(data.name)
                        step3Index = index
                        // Choosing an entry completes all three steps, which enables the start
                        // button.
                        updateStepState(3)
                    }
                    dialog.create().show()
                } else {
                    showErrorMsg(getString(R.string.battery_select_preview_tip))
                }
            }
        })
        battery_select_input_step3.setListener(object : SelectInputView.OnSelectClickListener {
            override fun onSelect() {
                battery_select_input_step3.requestInputFocus()
            }
        })
        // Only acts while the typed-value input is the visible step 3 view. Two or more characters
        // count as done: "1" sets step 2 (button off), "12" sets step 3 (button on).
        battery_select_input_step3.setOnTextChangedListener {
            if (battery_select_input_step3.visibility == View.VISIBLE) {
                if (it.length > 1) {
                    updateStepState(3)
                } else {
                    updateStepState(2)
                }
            }
        }
        KeyboardUtils.registerSoftInputChangedListener(window, this)

        // Restores the last saved selection. Because steps 1 and 2 default to 0, a first run shows
        // the first entries and goes straight to step 3. The reset branch runs only when a stored
        // index is -1.
        try {
            val select1Index = SPUtils.getInstance().getInt("battery_select1", DEFAULT_INDEX)
            val select2Index = SPUtils.getInstance().getInt("battery_select2", DEFAULT_INDEX)
            val select3Index = SPUtils.getInstance().getInt("battery_select3", 0)
            val voltageValue = SPUtils.getInstance().getInt("battery_select_value3", 100)
            if (select1Index != -1 && select2Index != -1) {
                val selectArr1= resources.getStringArray(R.array.battery_test_step1_choose)
                // A stored index outside the array throws here. The catch below then only logs it,
                // so the views keep whatever was already set.
                val step1Text = selectArr1[select1Index]

                val selectArr2= resources.getStringArray(R.array.battery_test_step2_choose)
                val step2Text = selectArr2[select2Index]

                battery_select_step1.setSelectText(step1Text)
                battery_select_step2.setSelectText(step2Text)
                battery_select_input_step3.setType(step2Text)

                // The "JIS" standard picks step 3 from a fixed list. Any other standard uses a
                // typed number with a hint from getSelectNumber.
                if (TextUtils.equals(step2Text, "JIS")) {
                    dataList = OptionsWindowHelper.getListData(step2Text)
                    battery_select_step3.setSelectText(dataList[select3Index])
                    battery_select_step3.visibility = View.VISIBLE
                    battery_select_input_step3.visibility = View.GONE
                } else {
                    battery_select_input_step3.setSelectText(voltageValue.toString())
                    battery_select_input_step3.setHintText(OptionsWindowHelper.getSelectNumber(step2Text))
                    battery_select_step3.visibility = View.GONE
                    battery_select_input_step3.visibility = View.VISIBLE
                }

                step1Index = select1Index
                step2Index = select2Index
                step3Index = select3Index
                // Restored selections count as complete, so the start button is enabled without
                // further input.
                updateStepState(3)
            } else {
                battery_select_step1.setSelectText("")
                battery_select_step2.setSelectText("")
                battery_select_step3.setSelectText("")
                battery_select_step3.visibility = View.VISIBLE
                battery_select_input_step3.visibility = View.GONE
                updateStepState(DEFAULT_INDEX)
            }
        } catch (e: Exception) {
            Log.e("123", "error:${e.message}")
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_battery_test

    override fun onClick(v: View) {
        // Repeated taps that CheckDoubleClick flags are ignored.
        if (CheckDoubleClick.isDoubleClick()) {
            return
        }
        when (v) {
            battery_test_start -> {
                if (stepIndex >= 3) {
                    // A typed value is checked against its type first. If it fails, the field is
                    // cleared, a tip is shown and the state drops to step 2, which disables start
                    // until the user types again.
                    if (battery_select_input_step3.visibility == View.VISIBLE) {
                        val value = battery_select_input_step3.value
                        val check = OptionsWindowHelper.checkValue(battery_select_input_step3.type, value)
                        if (!check) {
                            battery_select_input_step3.setSelectText("")
                            showErrorMsgFromRes(R.string.battery_test_input_tip)
                            updateStepState(2)
                            return
                        }
                    }

                    // Choices are saved only after validation. For step 3, only one key is
                    // written, either the list index or the typed value; the other key keeps its
                    // old value.
                    SPUtils.getInstance().put("battery_select1", step1Index)
                    SPUtils.getInstance().put("battery_select2", step2Index)
                    if (battery_select_step3.visibility == View.VISIBLE) {
                        SPUtils.getInstance().put("battery_select3", step3Index)
                    } else {
                        val value = battery_select_input_step3.value
                        SPUtils.getInstance().put("battery_select_value3", value)
                    }

                    // With no connection, no loading is shown and no test starts; the Bluetooth
                    // service is stopped instead.
                    if (BaseApplication.getInstance().isConnected()) {
                        showLoading("")
                        viewModel.startVoltageTest()
                    }
                    else {
                        BaseApplication.getInstance().stopBluetoothService()
                    }
                } else {
                    showErrorMsgFromRes(R.string.battery_start_select_tip)
                }
            }
        }
    }

    /***
     * 结果数据处理
     */
    fun resultData(b: ReportEntity) {
        // Once a disconnect has been handled, results are dropped and the loading started in
        // onClick is cleared.
        if (disconnected) {
            hideLoading()
            return
        }
        // A CCA of 0 is treated as a connection error. Confirming the dialog finishes the screen,
        // and nothing is saved.
        if (b.battery_cca == 0) {
            hideLoading()
            val builder = TipDialog.Builder(this)
            builder.setMessageRes(R.string.bluetooth_connect_error)
            builder.setConfirmRes(R.string.app_yes) {
                finish()
            }
            builder.build().show()
            return
        }
        // Only for Bluetooth type 3, a status of 5 asks the user. "Yes" saves the status as 5.
        // "No" rewrites it to 4 before saving.
        if (BaseApplication.getInstance().bluetoothType == 3) {
            if (b.battery_test_status == 5) {
                val builder = TipDialog.Builder(this)
                builder.setMessageRes(R.string.tip_voltage_is_charging)
                builder.setConfirmRes(R.string.app_yes) {
                    saveResultData(b)
                }
                builder.setCancelRes(R.string.app_no) {
                    b.battery_test_status = 4
                    saveResultData(b)
                }
                builder.build().show()
                return
            }
        }
        saveResultData(b)
    }

    fun saveResultData(c: ReportEntity) {
        // Seconds since the epoch, not milliseconds.
        c.create_time = System.currentTimeMillis() / 1000
        lifecycleScope.launch(Dispatchers.IO) {
            // For Bluetooth type 1, the active service is released and the coroutine waits 8
            // seconds on the IO dispatcher before the report is shown.
            if (BaseApplication.getInstance().bluetoothType == 1) {
                BaseApplication.getInstance().activeBluetoothService?.release()
                delay(8000)
            }
            hideLoading()
            // The report dialog must be created on the main thread, so it is posted with
            // runOnUiThread from the IO coroutine.
            runOnUiThread(ReportDialogRunnable(this@BatteryTestActivity, c))
        }
    }

    fun submitSelectedValues() {
        // Typed values send the input's type plus the same value string twice. List choices look
        // up their three fields by step2Index and step3Index. Both paths pass step1Index.
        if (battery_select_input_step3.visibility == View.VISIBLE) {
            val value = battery_select_input_step3.value
            viewModel.startTest(battery_select_input_step3.type, value.toString(), value.toString(), step1Index)
        } else {
            val data = OptionsWindowHelper.getData(step2Index, step3Index)
            viewModel.startTest(data.firstItem, data.secondItem, data.secondShow, step1Index)
        }
    }

    fun stepEvent1() {
        val dialog = SelectDialog.Builder(this)
        dialog.addItemsFromArray(R.array.battery_test_step1_choose)
        // A new step 1 choice clears steps 2 and 3 and switches back to the list selector for step
        // 3. Its hint is reset, and the state returns to step 1.
        dialog.setItemListener { index, data ->
            battery_select_step1.setSelectText(data.name)
            battery_select_step2.setSelectText("")
            battery_select_step3.setSelectText("")
            battery_select_input_step3.setSelectText("")
            battery_select_input_step3.setHintText(getString(R.string.battery_select))
            battery_select_step3.visibility = View.VISIBLE
            battery_select_input_step3.visibility = View.GONE

            step1Index = index
            step2Index = -1
            step3Index = -1

            updateStepState(1)
        }
        dialog.create().show()
    }

    fun stepEvent2() {
        // The step 2 dialog opens only after step 1 is done.
        if (stepIndex >= 1) {
            val dialog = SelectDialog.Builder(this@BatteryTestActivity)
            dialog.addItemsFromArray(R.array.battery_test_step2_choose)
            dialog.setItemListener { index, data ->
                val value = data.name
                battery_select_step2.setSelectText(value)
                battery_select_step3.setSelectText("")
                battery_select_input_step3.setSelectText("")

                battery_select_input_step3.setType(value)
                battery_select_input_step3.setHintText(OptionsWindowHelper.getSelectNumber(value))

                step2Index = index
                // Any step 3 choice made before is invalidated, and the state falls back to step
                // 2.
                step3Index = -1

                updateStepState(2)

                // dataList is reloaded for every standard, but the list selector is shown only for
                // "JIS".
                dataList = OptionsWindowHelper.getListData(value)
                if (TextUtils.equals(value, "JIS")) {
                    battery_select_step3.visibility = View.VISIBLE
                    battery_select_input_step3.visibility = View.GONE
                } else {
                    battery_select_step3.visibility = View.GONE
                    battery_select_input_step3.visibility = View.VISIBLE
                }
            }
            dialog.create().show()
        } else {
            showErrorMsg(getString(R.string.battery_select_preview_tip))
        }
    }

    /**
     * Maps a step count onto the UI. Example: a value of 2 highlights the step 1 and step 2
     * labels, leaves step 3 plain, and disables start. Only a value of 3 or more enables start.
     */
    fun updateStepState(i: Int) {
        stepIndex = i

        battery_test_step1_text.setStepStyle(stepIndex > 0)
        battery_test_step2_text.setStepStyle(stepIndex > 1)
        battery_test_step3_text.setStepStyle(stepIndex > 2)
        battery_test_start.isEnabled = stepIndex > 2
    }

    /**
     * Switches a step label between its active and inactive color and background.
     */
    fun TextView.setStepStyle(isActive: Boolean) {
        if (isActive) {
            setTextColor(ContextCompat.getColor(this@BatteryTestActivity, R.color.ui_step_active_font))
            background = ContextCompat.getDrawable(this@BatteryTestActivity, R.drawable.ui_step_active_bg)
        } else {
            setTextColor(ContextCompat.getColor(this@BatteryTestActivity, R.color.ui_step_font))
            background = ContextCompat.getDrawable(this@BatteryTestActivity, R.drawable.ui_step_bg)
        }
    }

    override fun onResume() {
        super.onResume()
        // Keeps the screen on only while this screen is in the foreground; onPause clears the
        // flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onPause() {
        super.onPause()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        KeyboardUtils.hideSoftInput(window)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView.
        KeyboardUtils.unregisterSoftInputChangedListener(window)
    }

    override fun onSoftInputChanged(height: Int) {
        // A reported keyboard height below 160 is taken as the keyboard being closed, so focus
        // leaves the typed-value input.
        if (height < 160) {
            battery_select_input_step3.clearInputFocus()
        }
    }

    override fun disConnected() {
        // Once exiting is true, every disconnect callback is ignored.
        if (exiting) {
            return
        }
        val service = BaseApplication.getInstance().activeBluetoothService
        // A missing service or any connection state other than 0 counts as a disconnect. The flag
        // is set before the dialog check, so results that arrive later are dropped even when this
        // callback returns early.
        if (service == null || service.connectionState != 0) {
            hideLoading()
            disconnected = true
            if (disconnectDialog?.isShowing == true) {
                return
            }
            val builder = TipDialog.Builder(this)
            builder.setMessageRes(R.string.bluetooth_connect_error)
            builder.setConfirmRes(R.string.app_confirm) { finish() }
            disconnectDialog = builder.build()
            // The screen closes right away with result code 400. The dialog is built and stored in
            // disconnectDialog, but this method does not show it.
            setResult(400)
            finish()
        }
    }
}
