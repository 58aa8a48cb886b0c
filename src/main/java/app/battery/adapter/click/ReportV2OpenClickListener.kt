/*
 * Opens a tapped report from the second report adapter's list. The report's type chooses the
 * ARouter path, and the report is attached as the Parcelable extra report.
 */
package app.battery.adapter.click

import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.module.battery.adapter.ReportAdapterNew2

class ReportV2OpenClickListener(
    private val adapter: ReportAdapterNew2,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val item = adapter.reportList[position]
        // Types 1 to 3 map to their own result routes; every other type, including unknown ones,
        // lands on the system result route.
        val path = when (item.type) {
            1 -> "/battery/result"
            2 -> "/battery/cranking/result"
            3 -> "/battery/charging/result"
            else -> "/battery/system/result"
        }
        ARouter.getInstance().build(path).withParcelable("report", item).navigation()
    }
}
