/*
 * Shows one saved battery test report and lets the user share or print it. initView reads the
 * ReportEntity passed in the intent and fills the header and the measured values. It picks a
 * status text, colour and gauge from device_type and battery_test_status, then subscribes three
 * observers to the ShareViewModel's share, QR bitmap and screen results. onClick later renders the
 * scroll view to a PDF named by reportName. Sharing also captures the result layout into a
 * ScreenBean and requests storage read permission, and printing hands the PDF to PrintUtils; both
 * click paths read report and reportName, so initView must run first.
 */
package com.dorritro.module.battery.activity.battery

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

import battery.ui.observer.ShareBitmapObserver
import battery.ui.observer.ShareResultObserver
import battery.ui.observer.SharePdfObserver
import battery.ui.observer.ScreenAccessConsumer

import com.tbruyelle.rxpermissions2.RxPermissions
import com.dorritro.btmobile.lib.bean.tools.ScreenBean
import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.lib.utils.PrintUtils
import com.dorritro.btmobile.ui.dashboard.DashboardResultView
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.report.GenerateReportDialog
import com.dorritro.module.battery.activity.report.PDFHelp
import com.dorritro.module.battery.viewmodel.ShareViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Route(path = "/battery/result")
class BatteryTestResultActivity : BaseViewModelActivity<ShareViewModel>(), View.OnClickListener {

    companion object {
        const val SHARE_DEFAULT_TYPE = 0
    }

    /**
     * Stays an empty ReportEntity when the intent carries no "report" extra, so every field read
     * in initView then shows that entity's defaults.
     */
    var report: ReportEntity = ReportEntity()

    /**
     * Title shown on screen, and also the name given to the PDF by both the share and the print
     * path; it is set once in initView.
     */
    var reportName = ""

    @SuppressLint("SetTextI18n")
    override fun initView() {
        setTitleRes(R.string.home_tab_battery)
        // The default report is replaced only when the extra exists, and the !! throws if the key
        // is present but holds no parcelable.
        if (intent.hasExtra("report")) {
            report = intent.getParcelableExtra("report")!!
        }
        Log.d("fqp", "type=${report.type}")
        Log.d("fqp", "data.visible_vehicle_info=${report.visible_vehicle_info}")

        // An empty stored name falls back to the battery tab title, an underscore, and create_time
        // multiplied by 1000 and formatted as year-month-day_hour-minute-second.
        reportName = if (TextUtils.isEmpty(report.report_name)) {
            "${getString(R.string.home_tab_battery)}_${GenerateReportDialog.formatTime(report.create_time * 1000, "yyyy-MM-dd_HH-mm-ss")}"
        } else {
            report.report_name
        }
        findViewById<TextView>(R.id.tv_report_name).text = reportName
        // The vehicle, customer and store block is shown only when visible_vehicle_info is exactly
        // 1; any other value hides the whole ll_head layout.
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
        // The tip list is numbered by hand, with one line per tip string.
        findViewById<TextView>(R.id.result_tip).text =  "1." + getString(R.string.all_test_tip2) + "\n" +
                "2." + getString(R.string.all_test_tip3) + "\n" +
                "3." + getString(R.string.all_test_tip4)
        // battery_type is 1-based: type 1 takes index 0 of the step-one choice array, so the value
        // must lie between 1 and the array's size.
        findViewById<TextView>(R.id.battery_result_select1).text =
            resources.getStringArray(R.array.battery_test_step1_choose)[report.battery_type - 1]
        findViewById<TextView>(R.id.battery_result_select2).text = report.battery_standard
        findViewById<TextView>(R.id.battery_result_select3).text = report.battery_capacity
        // SOH and SOC are shown as plain numbers with a percent sign, so a value of 87 reads
        // "87%".
        findViewById<TextView>(R.id.battery_result_soh).text = "${report.battery_soh}%"
        findViewById<TextView>(R.id.battery_result_soc).text = "${report.battery_soc}%"
        // The unit suffix of the cranking value depends on the rating standard
        when (report.battery_standard) {
            "BCI", "CCA", "JIS", "SAE" -> {
                // For example, a battery_cca of 600 under SAE reads "600CCA", while any other
                // standard string gives "600A".
                findViewById<TextView>(R.id.battery_result_cca).text = "${report.battery_cca}CCA"
            }
            else -> {
                findViewById<TextView>(R.id.battery_result_cca).text = "${report.battery_cca}A"
            }
        }
        findViewById<TextView>(R.id.battery_result_vol).text = "${report.battery_vol}V"
        findViewById<TextView>(R.id.battery_result_resistance).text = "${report.battery_resistance}mΩ"
        findViewById<Button>(R.id.battery_result_share_btn).setOnClickListener(this)
        findViewById<Button>(R.id.battery_result_print_btn).setOnClickListener(this)
        // Two status tables exist: every device_type other than 3 uses codes 1 to 8, and type 3
        // uses codes 0 to 5, each table setting the text first and then the colours and gauge.
        if (report.device_type != 3) {
            when (report.battery_test_status) {
                1 -> {
                    findViewById<TextView>(R.id.battery_result_tip_text).text = getString(R.string.battery_status1)
                }
                2 -> {
                    findViewById<TextView>(R.id.battery_result_tip_text).text = getString(R.string.battery_status2)
                }
                3 -> {
                    findViewById<TextView>(R.id.battery_result_tip_text).text = getString(R.string.battery_status3)
                }
                4 -> {
                    findViewById<TextView>(R.id.battery_result_tip_text).text = getString(R.string.battery_status4)
                }
                5 -> {
                    findViewById<TextView>(R.id.battery_result_tip_text).text = getString(R.string.battery_status5)
                }
                6 -> {
                    findViewById<TextView>(R.id.battery_result_tip_text).text = getString(R.string.battery_status6)
                }
                7 -> {
                    findViewById<TextView>(R.id.battery_result_tip_text).text = getString(R.string.battery_status7)
                }
                8 -> {
                    findViewById<TextView>(R.id.battery_result_tip_text).text = getString(R.string.battery_status8)
                }
                else -> {
                    // Codes outside 1..8 show the same text as code 8.
                    findViewById<TextView>(R.id.battery_result_tip_text).text = getString(R.string.battery_status8)
                }
            }
            // Codes 1 and 3 are green with gauge state 1, and codes 2, 4, 5 and 6 are yellow with
            // state 2. Every other code, including 7, 8 and unknown ones, is red with state 3 and
            // the needle set to a fixed 25 instead of the SOH. The second argument, 1000, is the
            // same in every branch.
            when (report.battery_test_status) {
                1, 3 -> {
                    findViewById<ImageView>(R.id.battery_result_img).setImageResource(R.drawable.ic_battery_result_green_svg)
                    findViewById<ImageView>(R.id.battery_result_tip_img).setImageResource(R.drawable.ic_result_green_tag_svg)
                    findViewById<DashboardResultView>(R.id.battery_result_dash).voltageState = 1
                    findViewById<DashboardResultView>(R.id.battery_result_dash).setSpeed(report.battery_soh, 1000)
                }
                2, 4, 5, 6 -> {
                    findViewById<ImageView>(R.id.battery_result_img).setImageResource(R.drawable.ic_battery_result_yellow_svg)
                    findViewById<ImageView>(R.id.battery_result_tip_img).setImageResource(R.drawable.ic_result_yellow_tag_svg)
                    findViewById<DashboardResultView>(R.id.battery_result_dash).voltageState = 2
                    findViewById<DashboardResultView>(R.id.battery_result_dash).setSpeed(report.battery_soh, 1000)
                }
                else -> {
                    findViewById<ImageView>(R.id.battery_result_img).setImageResource(R.drawable.ic_battery_result_red_svg)
                    findViewById<ImageView>(R.id.battery_result_tip_img).setImageResource(R.drawable.ic_result_red_tag_svg)
                    findViewById<DashboardResultView>(R.id.battery_result_dash).voltageState = 3
                    findViewById<DashboardResultView>(R.id.battery_result_dash).setSpeed(25, 1000)
                }
            }
        } else {
            // Device type 3 has its own set of status texts
            when (report.battery_test_status) {
                0 -> {
                    findViewById<TextView>(R.id.battery_result_tip_text).text = getString(R.string.battery_status2_0)
                }
                1 -> {
                    findViewById<TextView>(R.id.battery_result_tip_text).text = getString(R.string.battery_status2_1)
                }
                2 -> {
                    findViewById<TextView>(R.id.battery_result_tip_text).text = getString(R.string.battery_status2_2)
                }
                3 -> {
                    findViewById<TextView>(R.id.battery_result_tip_text).text = getString(R.string.battery_status2_3)
                }
                4 -> {
                    // Code 4 reuses the text of code 2.
                    findViewById<TextView>(R.id.battery_result_tip_text).text = getString(R.string.battery_status2_2)
                }
                5 -> {
                    findViewById<TextView>(R.id.battery_result_tip_text).text = getString(R.string.battery_status2_5)
                }
                else -> {
                    // Unknown codes fall back to the text of code 5.
                    findViewById<TextView>(R.id.battery_result_tip_text).text = getString(R.string.battery_status2_5)
                }
            }
            // Only code 0 is green; codes 1, 2 and 4 are yellow; 3, 5 and anything else are red
            // with the gauge fixed at 25.
            when (report.battery_test_status) {
                0 -> {
                    findViewById<ImageView>(R.id.battery_result_tip_img).setImageResource(R.drawable.ic_result_green_tag_svg)
                    findViewById<ImageView>(R.id.battery_result_img).setImageResource(R.drawable.ic_battery_result_green_svg)
                    findViewById<DashboardResultView>(R.id.battery_result_dash).voltageState = 1
                    findViewById<DashboardResultView>(R.id.battery_result_dash).setSpeed(report.battery_soh, 1000)
                }
                1, 2, 4 -> {
                    findViewById<ImageView>(R.id.battery_result_tip_img).setImageResource(R.drawable.ic_result_yellow_tag_svg)
                    findViewById<ImageView>(R.id.battery_result_img).setImageResource(R.drawable.ic_battery_result_yellow_svg)
                    findViewById<DashboardResultView>(R.id.battery_result_dash).voltageState = 2
                    findViewById<DashboardResultView>(R.id.battery_result_dash).setSpeed(report.battery_soh, 1000)
                }
                else -> {
                    findViewById<ImageView>(R.id.battery_result_tip_img).setImageResource(R.drawable.ic_result_red_tag_svg)
                    findViewById<ImageView>(R.id.battery_result_img).setImageResource(R.drawable.ic_battery_result_red_svg)
                    findViewById<DashboardResultView>(R.id.battery_result_dash).voltageState = 3
                    findViewById<DashboardResultView>(R.id.battery_result_dash).setSpeed(25, 1000)
                }
            }
        }
        // Registered after the report is on screen; each observer is given this activity and is
        // bound to its lifecycle.
        viewModel.shareResult.observe(this, ShareResultObserver(this))
        viewModel.qrBitmap.observe(this, ShareBitmapObserver(this))
        viewModel.screenResult.observe(this, SharePdfObserver(this))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_battery_test_result
    }

    override fun initData() {
    }

    @SuppressLint("CheckResult")
    override fun onClick(v: View?) {
        // Taps that CheckDoubleClick reports as double clicks are ignored, which keeps a fast
        // second tap from starting the PDF and share work again.
        if (CheckDoubleClick.isDoubleClick()) return
        // The clicked view is matched against the two buttons registered in initView; any other
        // view does nothing.
        if (v == findViewById<Button>(R.id.battery_result_share_btn)) {
            val sv = findViewById<NestedScrollView>(R.id.sv)
            // The whole scroll view is written out as a PDF under reportName before the share data
            // is collected.
            val savePdf = PDFHelp.saveAsPdf(sv, reportName)
            Log.w("fqp", "data.report_name=${reportName}")
            Log.w("fqp", "savePdf=${savePdf}")
            val bean = ScreenBean()
            // The result layout is captured into bean first, and the report id and URL are added
            // after it; the filled bean then travels with the permission request.
            saveResultImage(this.applicationContext, findViewById<LinearLayout>(R.id.battery_result_lay), 1, bean)
            bean.reportId = report.test_report_id
            bean.reportUrl = report.report_url
            // ScreenAccessConsumer receives the outcome of the READ_EXTERNAL_STORAGE request
            // together with bean and continues the share from there.
            RxPermissions(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(ScreenAccessConsumer(this, bean))
        } else if (v == findViewById<Button>(R.id.battery_result_print_btn)) {
            // Printing runs in a coroutine on the main dispatcher because it reads views; the PDF
            // is rebuilt on each tap and its result goes straight to PrintUtils.
            CoroutineScope(Dispatchers.Main).launch {
                val sv = findViewById<NestedScrollView>(R.id.sv)
                val savePdf = PDFHelp.saveAsPdf(sv, reportName)
                Log.w("fqp", "battery.report_name=${reportName}")
                Log.w("fqp", "savePdf=${savePdf}")
                PrintUtils.print(this@BatteryTestResultActivity, savePdf)
            }
        }
    }

    /**
     * Names the ShareViewModel class that BaseViewModelActivity uses for viewModel.
     */
    override fun getViewModelClass(): Class<ShareViewModel> {
        return ShareViewModel::class.java
    }
}
