/*
 * Shows one stored cranking test report and lets the user share or print it. initView takes the
 * report from the launching intent and fills in the name, vehicle and store header, voltage and
 * time. It then maps the test status to a tip text, a tag icon and a dashboard state, using a
 * separate mapping when device_type is 3. It also registers observers on three ShareViewModel
 * results, so answers to later share actions come back to this screen. onClick turns the share and
 * print buttons into PDF and screenshot work, and share continues only after a storage-permission
 * request.
 */
package com.dorritro.module.battery.activity.cranking

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import app.battery.cranking.listener.ScreenAccessConsumer
import app.battery.cranking.listener.ShareBitmapObserver
import app.battery.cranking.listener.ShareResultObserver
import app.battery.cranking.listener.ShareScreenObserver

import com.tbruyelle.rxpermissions2.RxPermissions
import com.dorritro.btmobile.lib.bean.tools.ScreenBean
import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.lib.utils.PrintUtils
import com.dorritro.btmobile.ui.dashboard.DashboardResultView
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.battery.saveResultImage
import com.dorritro.module.battery.activity.report.GenerateReportDialog
import com.dorritro.module.battery.activity.report.PDFHelp
import com.dorritro.module.battery.viewmodel.ShareViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 起动测试结果界面
 *
 */
@Route(path = "/battery/cranking/result")
class CrankingTestResultActivity :
    BaseViewModelActivity<ShareViewModel>(), View.OnClickListener {

    /**
     * Starts as an empty ReportEntity and is replaced in initView only when the intent carries a
     * "report" extra, so a launch without it shows the default entity's fields.
     */
    var report: ReportEntity = ReportEntity()

    /**
     * Set once in initView and reused by both buttons as the PDF name.
     */
    var reportName = ""

    @SuppressLint("SetTextI18n")
    override fun initView() {
        setTitleRes(R.string.home_tab_cranking)
        if (intent.hasExtra("report")) {
            report = intent.getParcelableExtra("report")!!
        }

        // An empty report_name falls back to the cranking tab title plus create_time. create_time
        // is multiplied by 1000 before formatting, so it is read as seconds: a create_time of 90
        // becomes 90000 ms.
        reportName = if (TextUtils.isEmpty(report.report_name)) {
            val start = getString(R.string.home_tab_cranking)
            start + "_" + GenerateReportDialog.formatTime(report.create_time * 1000L, "yyyy-MM-dd_HH-mm-ss")
        } else {
            report.report_name
        }
        findViewById<TextView>(R.id.tv_report_name).text = reportName

        // Only a visible_vehicle_info of exactly 1 shows the vehicle, customer and store rows. Any
        // other value hides the whole head block.
        if (report.visible_vehicle_info == 1) {
            findViewById<LinearLayout>(R.id.ll_head).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_brand).text = report.brand
            findViewById<TextView>(R.id.tv_model).text = report.model
            findViewById<TextView>(R.id.tv_year).text = report.year
            findViewById<TextView>(R.id.tv_mileage).text = report.mileage
            findViewById<TextView>(R.id.tv_vin).text = report.user_vin

            findViewById<TextView>(R.id.tv_customer_name).text = report.customer_name
            findViewById<TextView>(R.id.tv_customer_call).text = report.customer_call
            findViewById<TextView>(R.id.tv_store_name).text = report.store_name
            findViewById<TextView>(R.id.tv_store_address).text = report.store_address
            findViewById<TextView>(R.id.tv_phone_number).text = report.store_phone_number
        } else {
            findViewById<LinearLayout>(R.id.ll_head).visibility = View.GONE
        }

        // Builds a three-item numbered tip list. appendLine puts a break after the first two items
        // only.
        val sbLine = StringBuilder()
        sbLine.append("1.").append(getString(R.string.all_test_tip2)).appendLine()
            .append("2.").append(getString(R.string.all_test_tip3)).appendLine()
            .append("3.").append(getString(R.string.all_test_tip4))
        findViewById<TextView>(R.id.result_tip).text = sbLine.toString()

        findViewById<Button>(R.id.cranking_result_share_btn).setOnClickListener(this)
        findViewById<Button>(R.id.cranking_result_print_btn).setOnClickListener(this)
        // Voltage is formatted to two decimals with the default locale, so 12.345 shows as
        // "12.35V". Time is shown as its raw value followed by "ms".
        findViewById<TextView>(R.id.cranking_result_vol).text = String.format("%.2f", report.cranking_vol) + "V"
        findViewById<TextView>(R.id.cranking_result_time).text = report.cranking_time.toString() + "ms"

        // For any device_type other than 3, the first when sets the tip text. The second sets the
        // tag image, the dashboard's voltageState and a setSpeed call whose second argument is
        // always 1000.
        if (report.device_type != 3) {
            // Status 4 and any unknown value fall to else and share the cranking_status4 text.
            when (report.cranking_test_status) {
                1 -> findViewById<TextView>(R.id.cranking_result_tip_text).text = getString(R.string.cranking_status1)
                2 -> findViewById<TextView>(R.id.cranking_result_tip_text).text = getString(R.string.cranking_status2)
                3 -> findViewById<TextView>(R.id.cranking_result_tip_text).text = getString(R.string.cranking_status3)
                else -> findViewById<TextView>(R.id.cranking_result_tip_text).text = getString(R.string.cranking_status4)
            }
            // Status to dashboard here: 1 gives voltageState 1 and 95, 2 gives 12 and 80, 3 gives
            // 2 and 60, and anything else gives 3 and 25.
            when (report.cranking_test_status) {
                1 -> {
                    findViewById<ImageView>(R.id.cranking_result_tip_img).setImageResource(R.drawable.ic_result_green_zan_tag_svg)
                    findViewById<DashboardResultView>(R.id.cranking_result_dash).run {
                        voltageState = 1
                        setSpeed(95, 1000)
                    }
                }
                2 -> {
                    findViewById<ImageView>(R.id.cranking_result_tip_img).setImageResource(R.drawable.ic_result_blue_tag_svg)
                    findViewById<DashboardResultView>(R.id.cranking_result_dash).run {
                        voltageState = 12
                        setSpeed(80, 1000)
                    }
                }
                3 -> {
                    findViewById<ImageView>(R.id.cranking_result_tip_img).setImageResource(R.drawable.ic_result_yellow_tag_svg)
                    findViewById<DashboardResultView>(R.id.cranking_result_dash).run {
                        voltageState = 2
                        setSpeed(60, 1000)
                    }
                }
                else -> {
                    findViewById<ImageView>(R.id.cranking_result_tip_img).setImageResource(R.drawable.ic_result_red_tag_svg)
                    findViewById<DashboardResultView>(R.id.cranking_result_dash).run {
                        voltageState = 3
                        setSpeed(25, 1000)
                    }
                }
            }
        } else {
            // For device_type 3, status 4 gets its own text, while status 1 and any unknown value
            // both show cranking_status2_1.
            when (report.cranking_test_status) {
                1 -> findViewById<TextView>(R.id.cranking_result_tip_text).text = getString(R.string.cranking_status2_1)
                2 -> findViewById<TextView>(R.id.cranking_result_tip_text).text = getString(R.string.cranking_status2_2)
                3 -> findViewById<TextView>(R.id.cranking_result_tip_text).text = getString(R.string.cranking_status2_3)
                4 -> findViewById<TextView>(R.id.cranking_result_tip_text).text = getString(R.string.cranking_status5)
                else -> findViewById<TextView>(R.id.cranking_result_tip_text).text = getString(R.string.cranking_status2_1)
            }
            // In this mapping, statuses 2 and 3 share the green tag with 95. Status 4 and unknown
            // values take the red tag with voltageState 3 and 25.
            when (report.cranking_test_status) {
                1 -> {
                    findViewById<ImageView>(R.id.cranking_result_tip_img).setImageResource(R.drawable.ic_result_yellow_tag_svg)
                    findViewById<DashboardResultView>(R.id.cranking_result_dash).run {
                        voltageState = 2
                        setSpeed(60, 1000)
                    }
                }
                2, 3 -> {
                    findViewById<ImageView>(R.id.cranking_result_tip_img).setImageResource(R.drawable.ic_result_green_tag_svg)
                    findViewById<DashboardResultView>(R.id.cranking_result_dash).run {
                        voltageState = 1
                        setSpeed(95, 1000)
                    }
                }
                else -> {
                    findViewById<ImageView>(R.id.cranking_result_tip_img).setImageResource(R.drawable.ic_result_red_tag_svg)
                    findViewById<DashboardResultView>(R.id.cranking_result_dash).run {
                        voltageState = 3
                        setSpeed(25, 1000)
                    }
                }
            }
        }

        // Registered at the end of initView with this activity as owner. Results the view model
        // publishes after a share click therefore reach the three observers built around this
        // activity.
        viewModel.shareResult.observe(this, ShareResultObserver(this))
        viewModel.qrBitmap.observe(this, ShareBitmapObserver(this))
        viewModel.screenResult.observe(this, ShareScreenObserver(this))
    }

    override fun getLayoutId(): Int = R.layout.activity_cranking_test_result

    /**
     * Nothing to load here, because initView already builds the whole screen from the intent's
     * report.
     */
    override fun initData() {
    }

    /**
     * CheckResult is suppressed because the value returned by subscribe is not kept.
     */
    @SuppressLint("CheckResult")
    override fun onClick(v: View) {
        // Returns early when CheckDoubleClick reports a repeated tap, so one tap cannot start two
        // shares or prints.
        if (CheckDoubleClick.isDoubleClick()) {
            return
        }

        // Buttons are recognised by comparing the clicked view with a fresh findViewById lookup.
        // Any other view does nothing.
        if (v == findViewById<Button>(R.id.cranking_result_share_btn)) {

            findViewById<NestedScrollView>(R.id.sv_cranking).run {
                // The scroll view is saved as a PDF named reportName before sharing, and the
                // result is only logged.
                Log.w("trace", "savePdf=" + PDFHelp.saveAsPdf(this, reportName))
            }

            val screenBean = ScreenBean()
            // saveResultImage gets the result layout, screenBean and 2, the same number
            // CrankingShareItemListener passes to share. The report id and URL are then added to
            // the same bean.
            saveResultImage(applicationContext, findViewById<LinearLayout>(R.id.cranking_result_lay), 2, screenBean)
            screenBean.reportId = report.test_report_id
            screenBean.reportUrl = report.report_url
            // Sharing continues inside ScreenAccessConsumer, which receives the permission outcome
            // together with screenBean. The request completes asynchronously, after onClick has
            // returned.
            RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(ScreenAccessConsumer(this, screenBean))
        } else if (v == findViewById<Button>(R.id.cranking_result_print_btn)) {
            // Dispatchers.Main posts the block to the UI thread. saveAsPdf and printPdf therefore
            // run in that order after onClick returns, not during it.
            CoroutineScope(Dispatchers.Main).launch {
                findViewById<NestedScrollView>(R.id.sv_cranking).run {
                    val savePdf = PDFHelp.saveAsPdf(this, reportName)
                    Log.w("trace", "cranking.report_name=$reportName")
                    Log.w("trace", "savePdf=$savePdf")
                    // Prints whatever saveAsPdf returned for the same scroll view and reportName.
                    PrintUtils.printPdf(this@CrankingTestResultActivity, savePdf)
                }
            }
        }
    }

    /**
     * Tells the base activity which view model class backs the viewModel property used throughout
     * this screen.
     */
    override fun getViewModelClass(): Class<ShareViewModel> = ShareViewModel::class.java
}
