/*
 * When the report dialog asks for an upload, sends the report to the report repository with type
 * value 3 and the battery repository, then closes the charging test screen.
 */
package app.battery.charging

import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.module.battery.activity.charging.ChargingTestActivity
import com.dorritro.module.battery.activity.report.GenerateReportDialog

class ReportUploadListener(
    private val activity: ChargingTestActivity
) : GenerateReportDialog.onUploadListener{
    override fun onUpload(report: ReportEntity) {
        activity.viewModel.reportRepository.uploadReport(report, 3, activity.viewModel.batteryRepository)
        activity.finish()
    }
}
