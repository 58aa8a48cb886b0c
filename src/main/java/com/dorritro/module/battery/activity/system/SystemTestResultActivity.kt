/*
 * Shows one saved system test report, covering battery, cranking and charging, on a single screen.
 * The report comes from the intent. initView must run first because it loads the report and sets
 * reportName, and everything after reads both. For each section, initView turns the stored status
 * code into a text, icon colours, a dash voltageState and a dash speed, and device_type 3 gets its
 * own mapping for all three sections. onClick then uses that state: it toggles the three dashes,
 * shares a PDF and result image after a storage permission request, or prints the PDF. The three
 * ShareViewModel LiveData streams are observed at the end of initView.
 */
package com.dorritro.module.battery.activity.system

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import android.view.View
import app.system.result.AccessCheckConsumer
import app.system.result.PdfShareObserver
import app.system.result.ShareReportObserver
import app.system.result.ShareResultObserver
import com.tbruyelle.rxpermissions2.RxPermissions
import com.dorritro.btmobile.lib.bean.tools.ScreenBean
import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.lib.utils.PrintUtils
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.battery.saveResultImage
import com.dorritro.module.battery.activity.report.GenerateReportDialog
import com.dorritro.module.battery.activity.report.PDFHelp
import com.dorritro.module.battery.viewmodel.ShareViewModel
import kotlinx.android.synthetic.main.activity_system_test_result.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 系统测试结果
 */
@Route(path = "/battery/system/result")
class SystemTestResultActivity : BaseViewModelActivity<ShareViewModel>(), View.OnClickListener {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Expansion flags, one per section. Only the matching onClick branch flips each flag, and it
     * changes the dash visibility and the toggle icon at the same moment, so the flag always
     * reflects the last tap. All three start false, so the first tap on a section shows its dash.
     */
    private var batteryDashExpanded = false
    private var crankingDashExpanded = false
    private var chargingDashExpanded = false
    /**
     * Starts as a blank ReportEntity, so the fields can be read even when the intent carries no
     * "report" extra. initView replaces it before any binding happens.
     */
    var report = ReportEntity()

    /**
     * Assigned once in initView. Both the share and print branches use it as the PDF name, so it
     * has to be set before any click.
     */
    var reportName = ""

    override fun getLayoutId(): Int = R.layout.activity_system_test_result

    @SuppressLint("SetTextI18n")
    override fun initView() {
        setTitleRes(R.string.home_tab_system)

        // hasExtra checks the key, and the !! makes a null value under that key fail at once
        // instead of leaving report null.
        if (intent.hasExtra("report")) {
            report = intent.getParcelableExtra<ReportEntity>("report")!!
        }

        // TextUtils.isEmpty treats a null or empty report_name the same, and either one falls back
        // to the system-test title plus "_" plus the formatted creation time. create_time is
        // multiplied by 1000 before it goes to formatTime, so a stored 5 is passed as 5000.
        reportName = if (TextUtils.isEmpty(report.report_name)) {
            getString(R.string.home_tab_system) + "_" + GenerateReportDialog.formatTime(report.create_time * 1000, "yyyy-MM-dd_HH-mm-ss")
        } else {
            report.report_name
        }

        tv_report_name.setText(reportName)

        // The whole vehicle and customer header shows only when visible_vehicle_info is exactly 1.
        // Any other value hides the block, and its text views are left unset.
        if (report.visible_vehicle_info == 1) {
            ll_head.visibility = View.VISIBLE
            tv_brand.text = report.brand
            tv_model.text = report.model
            tv_year.text = report.year
            tv_mileage.text = report.mileage
            tv_vin.text = report.user_vin
            tv_customer_name.text = report.customer_name
            tv_customer_call.text = report.customer_call
            tv_store_name.text = report.store_name
            tv_store_address.text = report.store_address
            tv_phone_number.text = report.store_phone_number
        } else {
            ll_head.visibility = View.GONE
        }

        // Builds a numbered three-line tip: "1." then tip2, a newline and "2." then tip3, a
        // newline and "3." then tip4.
        val tip = StringBuilder("1.").append(getString(R.string.all_test_tip2)).append("\n2.").append(getString(R.string.all_test_tip3)).append("\n3.").append(getString(R.string.all_test_tip4)).toString()
        result_tip.text = tip
        // All five click listeners point at this activity, so every tap goes through onClick and
        // its double-click check.
        system_result_share_btn.setOnClickListener(this)
        system_result_print_btn.setOnClickListener(this)

        system_battery_check.setOnClickListener(this)
        system_cranking_check.setOnClickListener(this)
        system_charging_check.setOnClickListener(this)

        // A section's value layout is hidden only when both of its measurements are zero. For
        // example, cranking_vol 0f with cranking_time 120 keeps the cranking values visible. The
        // status text, icons and dash below are still set even when the layout is hidden.
        if (report.battery_cca == 0 && report.battery_vol == 0f) {
            system_battery_value_lay.visibility = View.GONE
        }
        if (report.cranking_vol == 0f && report.cranking_time == 0) {
            system_cranking_value_lay.visibility = View.GONE
        }
        if (report.charging_loaded_vol == 0f && report.charging_noLoad_vol == 0f) {
            system_charging_value_lay.visibility = View.GONE
        }
        //电池
        if (report.device_type != 3) {
            // For device types other than 3, battery codes 1 through 8 each pick their own text,
            // and any other code, including 0, reuses the status-8 text.
            when (report.battery_test_status) {
                1 -> {
                    system_battery_result_tip_text.text = getString(R.string.battery_status1)
                }
                2 -> {
                    system_battery_result_tip_text.text = getString(R.string.battery_status2)
                }
                3 -> {
                    system_battery_result_tip_text.text = getString(R.string.battery_status3)
                }
                4 -> {
                    system_battery_result_tip_text.text = getString(R.string.battery_status4)
                }
                5 -> {
                    system_battery_result_tip_text.text = getString(R.string.battery_status5)
                }
                6 -> {
                    system_battery_result_tip_text.text = getString(R.string.battery_status6)
                }
                7 -> {
                    system_battery_result_tip_text.text = getString(R.string.battery_status7)
                }
                8 -> {
                    system_battery_result_tip_text.text = getString(R.string.battery_status8)
                }
                else -> {
                    system_battery_result_tip_text.text = getString(R.string.battery_status8)
                }
            }

            // Colours use a coarser grouping than the text. Codes 1 and 3 are green with
            // voltageState 1, codes 2, 4, 5 and 6 are yellow with 2, and everything else is red
            // with 3. Green and yellow pass the measured battery_soh to the dash, while red always
            // passes the fixed 25. For example, status 7 shows the status-7 text with red icons
            // and speed 25.
            when (report.battery_test_status) {
                1, 3 -> {
                    system_battery_result_tip_img.setImageResource(R.drawable.ic_result_green_tag_svg)
                    system_battery_img.setImageResource(R.drawable.ic_battery_result_green_svg)
                    system_battery_dash.voltageState = 1
                    system_battery_dash.setSpeed(report.battery_soh, 1000)
                }
                2, 4, 5, 6 -> {
                    system_battery_result_tip_img.setImageResource(R.drawable.ic_result_yellow_tag_svg)
                    system_battery_img.setImageResource(R.drawable.ic_battery_result_yellow_svg)
                    system_battery_dash.voltageState = 2
                    system_battery_dash.setSpeed(report.battery_soh, 1000)
                }
                else -> {
                    system_battery_result_tip_img.setImageResource(R.drawable.ic_result_red_tag_svg)
                    system_battery_img.setImageResource(R.drawable.ic_battery_result_red_svg)
                    system_battery_dash.voltageState = 3
                    system_battery_dash.setSpeed(25, 1000)
                }
            }
        } else {
            // Device type 3 uses a separate string set whose codes start at 0. Codes 2 and 4 show
            // the same text, and 5 shares its text with every unknown code.
            when (report.battery_test_status) {
                0 -> system_battery_result_tip_text.text = getString(R.string.battery_status2_0)
                1 -> system_battery_result_tip_text.text = getString(R.string.battery_status2_1)
                2 -> system_battery_result_tip_text.text = getString(R.string.battery_status2_2)
                3 -> system_battery_result_tip_text.text = getString(R.string.battery_status2_3)
                4 -> system_battery_result_tip_text.text = getString(R.string.battery_status2_2)
                5 -> system_battery_result_tip_text.text = getString(R.string.battery_status2_5)
                else -> system_battery_result_tip_text.text = getString(R.string.battery_status2_5)
            }

            // For device type 3, only code 0 is green, codes 1, 2 and 4 are yellow, and 3, 5 and
            // unknown codes are red with the fixed speed 25. So code 3 has its own text but red
            // icons.
            when (report.battery_test_status) {
                0 -> {
                    system_battery_result_tip_img.setImageResource(R.drawable.ic_result_green_tag_svg)
                    system_battery_img.setImageResource(R.drawable.ic_battery_result_green_svg)
                    system_battery_dash.voltageState = 1
                    system_battery_dash.setSpeed(report.battery_soh, 1000)
                }
                1, 2, 4 -> {
                    system_battery_result_tip_img.setImageResource(R.drawable.ic_result_yellow_tag_svg)
                    system_battery_img.setImageResource(R.drawable.ic_battery_result_yellow_svg)
                    system_battery_dash.voltageState = 2
                    system_battery_dash.setSpeed(report.battery_soh, 1000)
                }
                else -> {
                    system_battery_result_tip_img.setImageResource(R.drawable.ic_result_red_tag_svg)
                    system_battery_img.setImageResource(R.drawable.ic_battery_result_red_svg)
                    system_battery_dash.voltageState = 3
                    system_battery_dash.setSpeed(25, 1000)
                }
            }
        }
        // battery_type is used as a 1-based position in the battery_test_step1_choose array: type
        // 1 shows the first entry and type 2 the second.
        system_battery_result_select1.text = resources.getStringArray(R.array.battery_test_step1_choose)[report.battery_type - 1]
        system_battery_result_select2.text = report.battery_standard
        system_battery_result_select3.text = report.battery_capacity
        // SOH and SOC are shown as plain integers with a percent sign, for example 87 becomes
        // "87%".
        system_battery_result_soh.text = "${report.battery_soh}%"
        system_battery_result_soc.text = "${report.battery_soc}%"
        // The CCA unit follows the standard string, matched exactly and with case: "SAE" with 550
        // shows "550CCA", while "sae" or "DIN" shows "550A".
        if (listOf("BCI", "CCA", "JIS", "SAE").contains(report.battery_standard)) {
            system_battery_result_cca.text = "${report.battery_cca}CCA"
        } else {
            system_battery_result_cca.text = "${report.battery_cca}A"
        }
        system_battery_result_vol.text = "${report.battery_vol}V"
        system_battery_result_resistance.text = "${report.battery_resistance}mΩ"

        //启动
        system_cranking_result_vol.text = "${report.cranking_vol}V"
        system_cranking_result_time.text = "${report.cranking_time}ms"
        if (report.device_type != 3) {
            // Cranking for device types other than 3: codes 1 to 3 have their own text, and
            // anything else uses cranking_status4. Unlike the battery section, the dash speed here
            // is a fixed value per status, not a measurement.
            when (report.cranking_test_status) {
                1 -> system_cranking_result_tip_text.text = getString(R.string.cranking_status1)
                2 -> system_cranking_result_tip_text.text = getString(R.string.cranking_status2)
                3 -> system_cranking_result_tip_text.text = getString(R.string.cranking_status3)
                else -> system_cranking_result_tip_text.text = getString(R.string.cranking_status4)
            }

            // Code 1 is green at 95, and code 2 is the only blue case, with voltageState 12 at 80.
            // Code 3 is yellow at 60, and everything else is red at 25.
            when (report.cranking_test_status) {
                1 -> {
                    system_cranking_img.setImageResource(R.drawable.ic_result_green_svg)
                    system_cranking_result_tip_img.setImageResource(R.drawable.ic_result_green_zan_tag_svg)
                    system_cranking_dash.voltageState = 1
                    system_cranking_dash.setSpeed(95, 1000)
                }
                2 -> {
                    system_cranking_img.setImageResource(R.drawable.ic_result_blue_svg)
                    system_cranking_result_tip_img.setImageResource(R.drawable.ic_result_blue_tag_svg)
                    system_cranking_dash.voltageState = 12
                    system_cranking_dash.setSpeed(80, 1000)
                }
                3 -> {
                    system_cranking_img.setImageResource(R.drawable.ic_result_yellow_svg)
                    system_cranking_result_tip_img.setImageResource(R.drawable.ic_result_yellow_tag_svg)
                    system_cranking_dash.voltageState = 2
                    system_cranking_dash.setSpeed(60, 1000)
                }
                else -> {
                    system_cranking_img.setImageResource(R.drawable.ic_result_red_svg)
                    system_cranking_result_tip_img.setImageResource(R.drawable.ic_result_red_tag_svg)
                    system_cranking_dash.voltageState = 3
                    system_cranking_dash.setSpeed(25, 1000)
                }
            }
        } else {
            // Device type 3 maps code 4 to cranking_status5, and unknown codes reuse code 1's
            // text.
            when (report.cranking_test_status) {
                1 -> system_cranking_result_tip_text.text = getString(R.string.cranking_status2_1)
                2 -> system_cranking_result_tip_text.text = getString(R.string.cranking_status2_2)
                3 -> system_cranking_result_tip_text.text = getString(R.string.cranking_status2_3)
                4 -> system_cranking_result_tip_text.text = getString(R.string.cranking_status5)
                else -> system_cranking_result_tip_text.text = getString(R.string.cranking_status2_1)
            }
            // The colours run the other way from the codes: 2 and 3 are green, 1 is yellow, and 4
            // and unknown codes are red. So an unknown code shows code 1's text with red icons and
            // speed 25.
            when (report.cranking_test_status) {
                2, 3 -> {
                    system_cranking_img.setImageResource(R.drawable.ic_result_green_svg)
                    system_cranking_result_tip_img.setImageResource(R.drawable.ic_result_green_zan_tag_svg)
                    system_cranking_dash.voltageState = 1
                    system_cranking_dash.setSpeed(95, 1000)
                }
                1 -> {
                    system_cranking_img.setImageResource(R.drawable.ic_result_yellow_svg)
                    system_cranking_result_tip_img.setImageResource(R.drawable.ic_result_yellow_tag_svg)
                    system_cranking_dash.voltageState = 2
                    system_cranking_dash.setSpeed(60, 1000)
                }
                else -> {
                    system_cranking_img.setImageResource(R.drawable.ic_result_red_svg)
                    system_cranking_result_tip_img.setImageResource(R.drawable.ic_result_red_tag_svg)
                    system_cranking_dash.voltageState = 3
                    system_cranking_dash.setSpeed(25, 1000)
                }
            }
        }

        //充电
        system_charging_result_load_vol.text = "${report.charging_loaded_vol}V"
        // The loaded and unloaded voltages and the ripple are shown whatever the charging status
        // is, with V and mV suffixes added directly to the stored numbers.
        system_charging_result_unload_vol.text = "${report.charging_noLoad_vol}V"
        system_charging_result_ripple.text = "${report.charging_ripple}mV"

        if (report.device_type != 3) {
            // Charging for device types other than 3: codes 1 to 5 have their own text, and
            // anything else uses charging_status6.
            when (report.charging_test_status) {
                1 -> system_charging_result_tip_text.text = getString(R.string.charging_status1)
                2 -> system_charging_result_tip_text.text = getString(R.string.charging_status2)
                3 -> system_charging_result_tip_text.text = getString(R.string.charging_status3)
                4 -> system_charging_result_tip_text.text = getString(R.string.charging_status4)
                5 -> system_charging_result_tip_text.text = getString(R.string.charging_status5)
                else -> system_charging_result_tip_text.text = getString(R.string.charging_status6)
            }

            // Codes 2, 3 and 4 are green at 95, code 5 is yellow at 60, and code 1 and unknown
            // codes are red at 25, even though code 1 has its own text.
            when (report.charging_test_status) {
                2, 3, 4 -> {
                    system_charging_img.setImageResource(R.drawable.ic_battery_result_green_svg)
                    system_charging_result_tip_img.setImageResource(R.drawable.ic_result_green_tag_svg)
                    system_charging_dash.voltageState = 1
                    system_charging_dash.setSpeed(95, 1000)
                }
                5 -> {
                    system_charging_img.setImageResource(R.drawable.ic_battery_result_yellow_svg)
                    system_charging_result_tip_img.setImageResource(R.drawable.ic_result_yellow_tag_svg)
                    system_charging_dash.voltageState = 2
                    system_charging_dash.setSpeed(60, 1000)
                }
                else -> {
                    system_charging_img.setImageResource(R.drawable.ic_battery_result_red_svg)
                    system_charging_result_tip_img.setImageResource(R.drawable.ic_result_red_tag_svg)
                    system_charging_dash.voltageState = 3
                    system_charging_dash.setSpeed(25, 1000)
                }
            }
        } else {
            // Device type 3: codes 1 to 4 have their own text, and unknown codes reuse code 1's
            // text.
            when (report.charging_test_status) {
                1 -> system_charging_result_tip_text.text = getString(R.string.charging_status2_1)
                2 -> system_charging_result_tip_text.text = getString(R.string.charging_status2_2)
                3 -> system_charging_result_tip_text.text = getString(R.string.charging_status2_3)
                4 -> system_charging_result_tip_text.text = getString(R.string.charging_status2_4)
                else -> system_charging_result_tip_text.text = getString(R.string.charging_status2_1)
            }
            // Here only code 3 is green and only code 2 is yellow. Codes 1 and 4 and unknown codes
            // all fall to red with speed 25.
            when (report.charging_test_status) {
                3 -> {
                    system_charging_img.setImageResource(R.drawable.ic_battery_result_green_svg)
                    system_charging_result_tip_img.setImageResource(R.drawable.ic_result_green_tag_svg)
                    system_charging_dash.voltageState = 1
                    system_charging_dash.setSpeed(95, 1000)
                }
                2 -> {
                    system_charging_img.setImageResource(R.drawable.ic_battery_result_yellow_svg)
                    system_charging_result_tip_img.setImageResource(R.drawable.ic_result_yellow_tag_svg)
                    system_charging_dash.voltageState = 2
                    system_charging_dash.setSpeed(60, 1000)
                }
                else -> {
                    system_charging_img.setImageResource(R.drawable.ic_battery_result_red_svg)
                    system_charging_result_tip_img.setImageResource(R.drawable.ic_result_red_tag_svg)
                    system_charging_dash.voltageState = 3
                    system_charging_dash.setSpeed(25, 1000)
                }
            }
        }

        // Observers are registered only after every view is bound, each one built with this
        // activity. With the activity as lifecycle owner, LiveData sends values only while it is
        // started and drops the observers when it is destroyed.
        viewModel.shareResult.observe(this, ShareResultObserver(this))

        viewModel.qrBitmap.observe(this, ShareReportObserver(this))

        viewModel.screenResult.observe(this, PdfShareObserver(this))
    }

    @SuppressLint("CheckResult")
    override fun onClick(v: View) {
        // A click that CheckDoubleClick reports as a double click is ignored for every branch
        // below, including the dash toggles.
        if (CheckDoubleClick.isDoubleClick()){
            return
        }
        // when(v) compares the clicked view with each synthetic view reference by equality, so a
        // view not listed here does nothing.
        when (v) {
            system_battery_check -> {
                // While expanded, the toggle shows the close icon and the dash is visible. While
                // collapsed, it shows the open icon and the dash is GONE, so the dash no longer
                // takes space in the layout.
                if (batteryDashExpanded) {
                    batteryDashExpanded = false
                    system_battery_dash.visibility = View.GONE
                    system_battery_check.setImageResource(R.drawable.ic_system_result_open_svg)
                } else {
                    batteryDashExpanded = true
                    system_battery_dash.visibility = View.VISIBLE
                    system_battery_check.setImageResource(R.drawable.ic_system_result_close_svg)
                }
            }
            system_cranking_check -> {
                if (crankingDashExpanded) {
                    crankingDashExpanded = false
                    system_cranking_dash.visibility = View.GONE
                    system_cranking_check.setImageResource(R.drawable.ic_system_result_open_svg)
                } else {
                    crankingDashExpanded = true
                    system_cranking_dash.visibility = View.VISIBLE
                    system_cranking_check.setImageResource(R.drawable.ic_system_result_close_svg)
                }
            }
            system_charging_check -> {
                if (chargingDashExpanded) {
                    chargingDashExpanded = false
                    system_charging_dash.visibility = View.GONE
                    system_charging_check.setImageResource(R.drawable.ic_system_result_open_svg)
                } else {
                    chargingDashExpanded = true
                    system_charging_dash.visibility = View.VISIBLE
                    system_charging_check.setImageResource(R.drawable.ic_system_result_close_svg)
                }
            }
            system_result_share_btn -> {
                // Share first writes sv_system to a PDF named reportName, and here the result is
                // only logged. Then it passes system_result_lay to saveResultImage with type 4 and
                // the bean, adds the report id and URL, and only after that requests storage read
                // permission. This order means AccessCheckConsumer receives a fully filled bean
                // together with the grant result.
                val savePdf = PDFHelp.saveAsPdf(sv_system, reportName)
                Log.w("fqp","savePdf=$savePdf")
                val bean = ScreenBean()
                saveResultImage(applicationContext, system_result_lay, 4, bean)
                bean.reportId = report.test_report_id
                bean.reportUrl = report.report_url
                RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(AccessCheckConsumer(this, bean))
            }
            system_result_print_btn -> {
                // Print launches a coroutine on the main dispatcher. It saves sv_system as a PDF
                // under the same reportName, then passes the returned path and this activity to
                // PrintUtils.print.
                CoroutineScope(Dispatchers.Main).launch {
                    val savePdf = PDFHelp.saveAsPdf(sv_system, reportName)
                    Log.w("fqp","system.report_name=$reportName")
                    Log.w("fqp","savePdf=$savePdf")
                    val path = savePdf
                    // The saved PDF path goes straight to the print call.
                    PrintUtils.print(this@SystemTestResultActivity, path)
                }
            }
        }
    }

    /**
     * Supplies the class behind viewModel, which initView observes and
     * SystemTestResultShareListener calls share on.
     */
    override fun getViewModelClass(): Class<ShareViewModel> = ShareViewModel::class.java

    /**
     * Empty, because all loading and binding happens in initView.
     */
    override fun initData() {

    }
}
