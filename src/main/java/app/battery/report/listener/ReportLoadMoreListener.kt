/*
 * On load-more, advances pageNum by one and queries that page with the current size and type. From
 * page 1 it requests page 2, which ReportListObserver appends.
 */
package app.battery.report.listener

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.dorritro.module.battery.activity.report.ReportActivity

class ReportLoadMoreListener(val activity: ReportActivity) : OnLoadMoreListener {

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        //加载更多
        activity.apply {
            pageNum ++
            viewModel.queryReport(pageNum, pageSize, selectedReportType)
        }
    }

}
