/*
 * Shows a saved charging-test report and lets the user share or print it. The ReportEntity comes
 * from the launching intent. initView fills the vehicle, customer and store fields and formats the
 * measured voltages and ripple. It then chooses a status text, tag image and dashboard state from
 * charging_test_status, with a separate mapping when device_type is 3. Both buttons render the
 * sv_charging scroll view to a PDF through PDFHelp. Share also builds a ScreenBean and asks for
 * storage read permission before ShareAccessConsumer continues. The three ShareViewModel LiveData
 * observers are attached in initView, before any click can start a share.
 */
package com.dorritro.module.battery.activity.charging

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
import app.battery.charging.ShareAccessConsumer
import app.battery.charging.ShareBitmapObserver
import app.battery.charging.SharePdfObserver
import app.battery.charging.ShareResultObserver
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

@Route(path = "/battery/charging/result")
class ChargingTestResultActivity : BaseViewModelActivity<ShareViewModel>(), View.OnClickListener {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Starts as an empty ReportEntity so every field read in initView has a value when the intent
     * carries no "report" extra.
     */
    var report: ReportEntity = ReportEntity()
    /**
     * Used as the visible report title and as the PDF name passed to PDFHelp.saveAsPdf by both
     * share and print.
     */
    var reportName: String = ""
    @SuppressLint("SetTextI18n")
    override fun initView() {
        setTitleRes(R.string.home_tab_charging)
        // hasExtra only checks that the key exists; the !! still throws if the stored value cannot
        // be read back as a Parcelable.
        if (intent.hasExtra("report")) {
            report = intent.getParcelableExtra("report")!!
        }

        // TextUtils.isEmpty treats null and "" alike, so either falls back to the charging title
        // plus "_" plus create_time formatted as yyyy-MM-dd_HH-mm-ss. create_time is multiplied by
        // 1000, treating it as seconds turned into milliseconds.
        reportName = if (TextUtils.isEmpty(report.report_name)){
            getString(R.string.home_tab_charging) + "_" +GenerateReportDialog.formatTime(
                report.create_time * 1000, "yyyy-MM-dd_HH-mm-ss")
        }else{
            report.report_name
        }
        findViewById<TextView>(R.id.tv_report_name).text = reportName


        // Only the value 1 shows the vehicle, customer and store header; any other value hides the
        // whole ll_head block.
        if (report.visible_vehicle_info == 1){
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

        // 添加tip
        var sb = StringBuilder("1.")
            .append(getString(R.string.all_test_tip2))
            .append("\n2.")
            .append(getString(R.string.all_test_tip3))
            .append("\n3.")
            .append(getString(R.string.all_test_tip4))
            .toString()
        // Builds a numbered three-line tip from tips 2, 3 and 4, joined with newlines.
        findViewById<TextView>(R.id.result_tip).text = sb


        val shareBtn = findViewById<Button>(R.id.charging_result_share_btn)
        shareBtn.setOnClickListener(this)
        findViewById<Button>(R.id.charging_result_print_btn).setOnClickListener(this)

        // "%.2f" rounds to two decimals in the default locale, so 13.456 shows as "13.46V". Ripple
        // is appended unformatted with "mV".
        findViewById<TextView>(R.id.charging_result_load_vol).text = "%.2f".format(report.charging_loaded_vol) + "V"
        findViewById<TextView>(R.id.charging_result_no_load_vol).text = "%.2f".format(report.charging_noLoad_vol) + "V"
        findViewById<TextView>(R.id.charging_result_ripple).text = report.charging_ripple.toString() + "mV"
        // For device_type 3 only statuses 1–4 have their own text, and any other status reuses
        // status 1's text. The tag image and dashboard follow a separate rule, traced below.
        if (report.device_type == 3) {
            when (report.charging_test_status) {
                1 -> findViewById<TextView>(R.id.charging_result_tip_text).text = getString(R.string.charging_status2_1)
                2 -> findViewById<TextView>(R.id.charging_result_tip_text).text = getString(R.string.charging_status2_2)
                3 -> findViewById<TextView>(R.id.charging_result_tip_text).text = getString(R.string.charging_status2_3)
                4 -> findViewById<TextView>(R.id.charging_result_tip_text).text = getString(R.string.charging_status2_4)
                else -> findViewById<TextView>(R.id.charging_result_tip_text).text = getString(R.string.charging_status2_1)
            }

            // Status 2 gives yellow with 60 and status 3 gives green with 95. Every other status,
            // including 1 and 4, gives red with 25. voltageState uses 1 for green, 2 for yellow
            // and 3 for red, matching the image.
            if (report.charging_test_status == 2) {
                findViewById<ImageView>(R.id.charging_result_tip_img).setImageResource(R.drawable.ic_result_yellow_tag_svg)
                findViewById<DashboardResultView>(R.id.charging_result_dash).voltageState = 2
                findViewById<DashboardResultView>(R.id.charging_result_dash).setSpeed(60, 1_000)
            } else if (report.charging_test_status == 3) {
                findViewById<ImageView>(R.id.charging_result_tip_img).setImageResource(R.drawable.ic_result_green_tag_svg)
                findViewById<DashboardResultView>(R.id.charging_result_dash).voltageState = 1
                findViewById<DashboardResultView>(R.id.charging_result_dash).setSpeed(95, 1_000)
            } else {
                findViewById<ImageView>(R.id.charging_result_tip_img).setImageResource(R.drawable.ic_result_red_tag_svg)
                findViewById<DashboardResultView>(R.id.charging_result_dash).voltageState = 3
                findViewById<DashboardResultView>(R.id.charging_result_dash).setSpeed(25, 1_000)
            }
        } else {
            // Other device types have texts for statuses 1–5, and any other value shows
            // charging_status6.
            when (report.charging_test_status) {
                1 -> findViewById<TextView>(R.id.charging_result_tip_text).text = getString(R.string.charging_status1)
                2 -> findViewById<TextView>(R.id.charging_result_tip_text).text = getString(R.string.charging_status2)
                3 -> findViewById<TextView>(R.id.charging_result_tip_text).text = getString(R.string.charging_status3)
                4 -> findViewById<TextView>(R.id.charging_result_tip_text).text = getString(R.string.charging_status4)
                5 -> findViewById<TextView>(R.id.charging_result_tip_text).text = getString(R.string.charging_status5)
                else -> findViewById<TextView>(R.id.charging_result_tip_text).text = getString(R.string.charging_status6)
            }

            // Statuses 2, 3 and 4 all share the green result, 5 is yellow, and 1 or any unknown
            // value is red. This differs from the device_type 3 mapping above.
            when (report.charging_test_status) {
                2, 3, 4 -> {
                    findViewById<ImageView>(R.id.charging_result_tip_img).setImageResource(R.drawable.ic_result_green_tag_svg)
                    findViewById<DashboardResultView>(R.id.charging_result_dash).voltageState = 1
                    findViewById<DashboardResultView>(R.id.charging_result_dash).setSpeed(95, 1_000)
                }
                5 -> {
                    findViewById<ImageView>(R.id.charging_result_tip_img).setImageResource(R.drawable.ic_result_yellow_tag_svg)
                    findViewById<DashboardResultView>(R.id.charging_result_dash).voltageState = 2
                    findViewById<DashboardResultView>(R.id.charging_result_dash).setSpeed(60, 1_000)
                }
                else -> {
                    findViewById<ImageView>(R.id.charging_result_tip_img).setImageResource(R.drawable.ic_result_red_tag_svg)
                    findViewById<DashboardResultView>(R.id.charging_result_dash).voltageState = 3
                    findViewById<DashboardResultView>(R.id.charging_result_dash).setSpeed(25, 1_000)
                }
            }
        }


        // Each observer receives this activity, so share results, the QR bitmap and screen results
        // are handled in its context and only while it is started.
        viewModel.shareResult.observe(this, ShareResultObserver(this))
        viewModel.qrBitmap.observe(this, ShareBitmapObserver(this))
        viewModel.screenResult.observe(this, SharePdfObserver(this))
    }

    /**
     * Empty, because all setup happens in initView from the intent data.
     */
    override fun initData() {

    }

    override fun getLayoutId(): Int = R.layout.activity_charging_test_result

    override fun getViewModelClass(): Class<ShareViewModel> {
        return ShareViewModel::class.java
    }

    @SuppressLint("CheckResult")
    override fun onClick(v: View?) {
        // Rapid repeat taps are dropped before any PDF work starts.
        if (CheckDoubleClick.isDoubleClick()) return
        // v is compared with views looked up again here, which matches because findViewById
        // returns the same button instances that got this listener.
        when (v) {
            findViewById<Button>(R.id.charging_result_share_btn) -> {
                // 先生成PDF
                var sv = findViewById<NestedScrollView>(R.id.sv_charging)
                // The PDF is written on the main thread during the click. Its result is only
                // logged, and the ScreenBean below is built separately from it.
                val savePdf = PDFHelp.saveAsPdf(sv, reportName)
                Log.w("fqp" , "savePdf=" + savePdf)


                    var entity = ScreenBean()
                    // The result layout is rendered into entity with type 3, the same type the
                    // share dialog listener passes to ShareViewModel.share.
                    saveResultImage(
                        applicationContext,
                        findViewById<LinearLayout>(R.id.charging_result_lay),
                        3,
                        entity
                    )

                    // The report id and URL are set after the image step, so the ScreenBean
                    // carries both when it reaches the consumer.
                    entity.reportId = report.test_report_id

                    entity.reportUrl = report.report_url

                // The consumer gets the permission outcome together with entity and decides
                // whether sharing continues.
                val rxPermissions = RxPermissions(this)
                rxPermissions
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(ShareAccessConsumer(this, entity))


            }
            findViewById<Button>(R.id.charging_result_print_btn) -> {
                // The coroutine runs on the main dispatcher, so the PDF is saved first and then
                // handed to printPdf in that order, after the click handler returns.
                CoroutineScope(Dispatchers.Main).launch {
                    var sv = findViewById<NestedScrollView>(R.id.sv_charging)
                    val savePdf = PDFHelp.saveAsPdf(sv, reportName)

                    Log.w("fqp" , "charging.report_name=" + reportName)
                    Log.w("fqp" , "savePdf=" + savePdf)
                    PrintUtils.printPdf(this@ChargingTestResultActivity, savePdf)
                }
            }
        }
    }


}
