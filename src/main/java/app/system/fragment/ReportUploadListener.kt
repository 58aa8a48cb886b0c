/*
 * On upload, logs the report, has the view model's report repository upload it with type 4 and the
 * battery repository, then finishes the host activity. A null report throws at the !!.
 */
package app.system.fragment

import android.util.Log
import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.module.battery.activity.report.GenerateReportDialog
import com.dorritro.module.battery.activity.system.fragment.SystemChargingFragment

class ReportUploadListener(private val fragment: SystemChargingFragment) : GenerateReportDialog.onUploadListener {
    override fun onUpload(report: ReportEntity?) {
        Log.w("123", "系统报告总结果:$report")
        fragment.viewModel.reportRepository.uploadReport(report!!, 4, fragment.viewModel.batteryRepository)
        fragment.requireActivity().finish()
    }
}
