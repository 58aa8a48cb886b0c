/*
 * Lists reports in a grid that can be filtered by type tabs, with select-all and delete. initView
 * builds the grid and adapter, registers observers on the view model's report list and delete
 * status, and posts a ReportInitRunnable 300 ms later. initData attaches pull-to-refresh and
 * load-more only for logged-in users. Each tab click goes through selectReportType, which restarts
 * paging and asks the view model for the first page of the chosen type. Adapter selection
 * callbacks and the select-all button keep the delete button and the select-all label in step.
 */
package com.dorritro.module.battery.activity.report

import com.alibaba.android.arouter.facade.annotation.Route
import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ScreenUtils

import app.battery.report.listener.ReportInitRunnable
import app.battery.report.listener.ReportRefreshListener
import app.battery.report.listener.ReportLoadMoreListener
import app.battery.report.listener.DeleteResultObserver
import app.battery.report.listener.ReportListObserver

import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.ui.recycler.HeaderView
import com.dorritro.btmobile.ui.recycler.LoadingView
import com.dorritro.module.battery.R
import com.dorritro.module.battery.adapter.AReportAdapter
import com.dorritro.module.battery.adapter.ReportAdapterNew
import com.dorritro.module.battery.adapter.ReportAdapterNew2

import kotlinx.android.synthetic.main.activity_report.*

import kotlin.math.pow

/**
 * <pre>
 *   desc   : 报告页
 * </pre>
 */
@Route(path = "/battery/report")
class ReportActivity : BaseViewModelActivity<ReportViewModel>(), View.OnClickListener {

    companion object {
        const val DEFAULT_POSITION = 0
    }

    /**
     * Assigned once in initView and used by onClick and the item callback, so it must not be read
     * before initView runs.
     */
    lateinit var reportAdapter: AReportAdapter
    /**
     * 当前报告筛选类型，-1表示不做类型筛选，1表示蓄电池、2表示起动、3表示充电、4表示系统
     */
    var selectedReportType = -1
    /**
     * 列表页数
     */
    var pageNum = 1
    /**
     * 列表数量
     */
    val pageSize = 40

    /**
     * A failed request stops both the refresh and the load-more indicators, whichever one started
     * it, so neither is left spinning.
     */
    override fun showRequestError(text: String, requestUrl: String, requestCode: Int) {
        super.showRequestError(text, requestUrl, requestCode)
        report_recycler_lay.finishRefresh()
        report_recycler_lay.finishLoadMore()
    }

    override fun getViewModelClass(): Class<ReportViewModel> {
        return ReportViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_report
    }

    /**
     * Pull-to-refresh and load-more are set up only for logged-in users.
     */
    override fun initData() {
            // The refresh header, the load-more footer and their listeners are attached only for
            // logged-in users. Otherwise refresh and load-more are switched off.
            if (UserInfoManager.getInstance().isLoggedIn()) {
                report_recycler_lay.setRefreshHeader(RefreshHeaderWrapper(HeaderView(this)))
                report_recycler_lay.setRefreshFooter(RefreshFooterWrapper(LoadingView(this)))
                report_recycler_lay.setOnRefreshListener(ReportRefreshListener(this))
                report_recycler_lay.setOnLoadMoreListener(ReportLoadMoreListener(this))
            } else {
                report_recycler_lay.setEnableRefresh(false)
                report_recycler_lay.setEnableLoadMore(false)
            }

    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        setTitleText(getString(R.string.home_tab_report))
        lt_region_all.setOnClickListener(this)
        lt_battery.setOnClickListener(this)
        lt_cranking.setOnClickListener(this)
        lt_charging.setOnClickListener(this)
        lt_system.setOnClickListener(this)
        report_select_all_btn.setOnClickListener(this)
        report_delete_btn.setOnClickListener(this)

        val newAdapter: AReportAdapter
        val info = Resources.getSystem().displayMetrics //手机分辨率信息
        val mScreenWidth = ScreenUtils.getScreenWidth()    //屏幕宽度
        val mScreenHeight = ScreenUtils.getScreenHeight()   //屏幕高度
        var mScreenDpi = info.densityDpi    //屏幕DPI
        // Screen diagonal in inches picks the layout, with the same 7-inch threshold as PDFHelp.
        // 1600x2560 px at 320 dpi gives sqrt(1600² + 2560²) ≈ 3019 / 320 ≈ 9.4, which means 4
        // columns with ReportAdapterNew. 1080x2340 at 440 dpi gives about 5.9, which means 2
        // columns with ReportAdapterNew2.
        var phoneInch:Double = Math.sqrt(mScreenHeight.toDouble().pow(2) + mScreenWidth.toDouble().pow(2)) / mScreenDpi
        if (phoneInch >= 7) {
            report_recycler.layoutManager = GridLayoutManager(this, 4)
            newAdapter = ReportAdapterNew(this, ArrayList())
        }else {
            report_recycler.layoutManager = GridLayoutManager(this, 2)
            newAdapter = ReportAdapterNew2(this, ArrayList())
        }
        reportAdapter = newAdapter
        // When hasAllSelection is true the label turns to cancel, and when it is false the label
        // goes back to select all; delete is enabled only while at least one item is selected.
        reportAdapter.itemOnClickListener = object : AReportAdapter.ItemOnClickListener {
            override fun onItemClick(
                position: Int,
                hasSelection: Boolean,
                hasAllSelection: Boolean
            ) {
                updateSelectAllText(!hasAllSelection)
                report_delete_btn.isEnabled = hasSelection
            }
        }
        report_recycler.adapter = reportAdapter

        // The observers are tied to this activity's lifecycle, so list and delete results arrive
        // only while it is active.
        viewModel.reportList.observe(this, ReportListObserver(this))
        viewModel.deleteStatus.observe(this, DeleteResultObserver(this))
        // The first load is not started directly but posted on the main handler with a 300 ms
        // delay.
        mainHandler.postDelayed(ReportInitRunnable(this), 300L)
    }

    /**
     * 选择报告类型
     */
    fun selectReportType(
        newReportType: Int,
        showLoading: Boolean = false
    ) {
        // Switching type always restarts paging at page 1 with 40 items per page. It also
        // disables delete until an item is selected.
        selectedReportType = newReportType
        Log.d("fqp_", "selectReportType=$selectedReportType")
        // Delete starts disabled for the new list and is re-enabled only by the item callback or
        // by select all.
        report_delete_btn.isEnabled = false

        if (showLoading) {
            showLoading("")
        }
        // pageNum returns to 1 before the query, so a tab switch always fetches the first page of
        // pageSize items for the new type; -1 means no type filter.
        pageNum = 1
        viewModel.queryReport(pageNum, pageSize, selectedReportType)

        //激活tab样式
        tv_region_all.setTextColor(Color.parseColor("#999999"))
        // All five tabs are reset to grey with hidden underlines, and the when below then
        // highlights only the one matching selectedReportType. A value outside -1 and 1 to 4
        // leaves every tab grey.
        tv_battery.setTextColor(Color.parseColor("#999999"))
        tv_cranking.setTextColor(Color.parseColor("#999999"))
        tv_charging.setTextColor(Color.parseColor("#999999"))
        tv_system.setTextColor(Color.parseColor("#999999"))
        tv_region_all_line.visibility = View.INVISIBLE
        tv_battery_line.visibility = View.INVISIBLE
        tv_cranking_line.visibility = View.INVISIBLE
        tv_charging_line.visibility = View.INVISIBLE
        tv_system_line.visibility = View.INVISIBLE
        when (selectedReportType) {
            -1 -> {
                tv_region_all.setTextColor(Color.parseColor("#07AA98"))
                tv_region_all_line.visibility = View.VISIBLE
            }
            1 -> {
                tv_battery.setTextColor(Color.parseColor("#07AA98"))
                tv_battery_line.visibility = View.VISIBLE
            }
            2 -> {
                tv_cranking.setTextColor(Color.parseColor("#07AA98"))
                tv_cranking_line.visibility = View.VISIBLE
            }
            3 -> {
                tv_charging.setTextColor(Color.parseColor("#07AA98"))
                tv_charging_line.visibility = View.VISIBLE
            }
            4 -> {
                tv_system.setTextColor(Color.parseColor("#07AA98"))
                tv_system_line.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 根据是否选中，去修改全选按钮文字。
     *
     * @param isAllSelected true - 显示“全选”文字；false - 显示“取消”文字
     */
    fun updateSelectAllText(isAllSelected: Boolean) {
        // The label doubles as the selection state, because onClick compares it with the
        // select-all string to decide whether to select or to clear.
        if (isAllSelected) report_select_all_btn.text = getString(R.string.report_select_all)
        else report_select_all_btn.text = getString(R.string.app_cancel)
    }

    override fun onClick(v: View?) {
        // Clicks that CheckDoubleClick reports as repeats are dropped before any branch runs.
        if (CheckDoubleClick.isDoubleClick()) {
            return
        }
        // v is compared against each view reference, and a view not listed here does nothing.
        when (v) {
            report_select_all_btn -> {
                // If the label reads select all, every item is selected, the label turns to cancel
                // and delete is enabled. Otherwise the selection is cleared, the label returns to
                // select all and delete is disabled.
                if (TextUtils.equals(report_select_all_btn.text, getString(R.string.report_select_all))) {
                    reportAdapter.selectAll()
                    updateSelectAllText(false)
                    report_delete_btn.isEnabled = true
                } else {
                    reportAdapter.clearAll()
                    updateSelectAllText(true)
                    report_delete_btn.isEnabled = false
                }
            }
            // Each tab maps to its report type and asks selectReportType to show the loading
            // indicator.
            lt_region_all -> {
                selectReportType(-1, true)
            }
            lt_battery -> {
                selectReportType(1, true)
            }
            lt_cranking -> {
                selectReportType(2, true)
            }
            lt_charging -> {
                selectReportType(3, true)
            }
            lt_system -> {
                selectReportType(4, true)
            }
            report_delete_btn -> {
                // The loading indicator is shown before the adapter's current selection is passed
                // to deleteReport.
                showLoading(getString(R.string.bluetooth_loading_tip))
                val reportList = reportAdapter.selected
                viewModel.deleteReport(reportList)
            }
        }
    }


}
