/*
 * On pull-to-refresh, resets pageNum to 1 and queries the first page, so ReportListObserver
 * replaces the list instead of appending.
 */
package app.battery.report.listener

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.dorritro.module.battery.activity.report.ReportActivity

class ReportRefreshListener(val activity: ReportActivity) : OnRefreshListener {

    override fun onRefresh(refreshLayout: RefreshLayout) {
        //刷新
        activity.apply {
            pageNum = 1
            viewModel.queryReport(pageNum, pageSize, selectedReportType)
        }
    }

}
