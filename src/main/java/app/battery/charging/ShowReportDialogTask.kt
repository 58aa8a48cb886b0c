/*
 * Shows the report dialog on the charging test screen. The dialog and its upload listener are
 * created only when the activity holds none, so later runs reuse the stored dialog.
 */
package app.battery.charging

import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.module.battery.activity.charging.ChargingTestActivity
import com.dorritro.module.battery.activity.report.GenerateReportDialog

class ShowReportDialogTask(
        private val activity: ChargingTestActivity,
        private val report: ReportEntity,
) : Runnable {
    override fun run() {
        if (activity.generateReportDialog == null) {
            activity.generateReportDialog = GenerateReportDialog(activity)
            activity.generateReportDialog?. uploadListener = ReportUploadListener(activity)
        }
        // Set before binding, so the dialog receives the report with the updated type.
        report.type = 3
        activity.generateReportDialog!!.bindReport(report)
        activity.generateReportDialog!!.showDialog()
    }
}
