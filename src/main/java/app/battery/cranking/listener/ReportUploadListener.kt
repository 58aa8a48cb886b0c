/*
 * Handles the report dialog's upload callback. It passes the report, type 2 and the battery
 * repository to the view model's report repository, then closes the test activity.
 */
package app.battery.cranking.listener

import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.module.battery.activity.cranking.CrankingTestActivity
import com.dorritro.module.battery.activity.report.GenerateReportDialog

class ReportUploadListener(val activity: CrankingTestActivity) : GenerateReportDialog.onUploadListener {

    override fun onUpload(entity: ReportEntity) {
        val model = activity.viewModel
        model.reportRepository.uploadReport(entity, 2, model.batteryRepository)
        activity.finish()
    }

}
