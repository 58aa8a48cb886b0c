/*
 * Applies each page of reports to the list screen. When pageNum is 1 it ends the pull-to-refresh
 * and replaces the adapter's data; otherwise it ends load-more and appends. Afterwards, the empty
 * view, delete bar and select-all follow the adapter's item count, and delete is disabled.
 */
package app.battery.report.listener

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.report.ReportActivity

class ReportListObserver(val activity: ReportActivity) : Observer<List<ReportEntity>> {

    override fun onChanged(numbers: List<ReportEntity>) {
        activity.hideLoading()
        // This relies on pageNum being set before each query, as the refresh and load-more
        // listeners do. For example, after two load-mores pageNum is 3, so that page's results are
        // appended.
        if (activity.pageNum == 1) {
            activity.findViewById<SmartRefreshLayout>(R.id.report_recycler_lay).finishRefresh()
            activity.reportAdapter.setData(numbers)
        } else {
            activity.findViewById<SmartRefreshLayout>(R.id.report_recycler_lay).finishLoadMore()
            activity.reportAdapter.addData(numbers)
        }

        //根据adapter是否有item 来显示
        activity.findViewById<CheckBox>(R.id.report_select_all_btn).setEnabled(activity.reportAdapter.getItemCount() > 0)
        activity.findViewById<TextView>(R.id.tv_empty).setVisibility(if (activity.reportAdapter.getItemCount() == 0) View.VISIBLE else View.GONE)
        activity.findViewById<RelativeLayout>(R.id.rl_del).setVisibility(if (activity.reportAdapter.getItemCount() > 0) View.VISIBLE else View.GONE)
        activity.findViewById<Button>(R.id.report_delete_btn).setEnabled(false)
    }

}
