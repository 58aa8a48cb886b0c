/*
 * Shows the generated-report dialog for a report, creating it on first use and keeping it on the
 * activity for later runs.
 */
package battery.ui.observer

import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.module.battery.activity.battery.BatteryTestActivity
import com.dorritro.module.battery.activity.report.GenerateReportDialog

/**
 * 显示生成的数据框
 */
class ReportDialogRunnable(val activity: BatteryTestActivity, val report: ReportEntity) : Runnable {
  override fun run() {
    if (activity.generateReportDialog == null) {
      activity.generateReportDialog = GenerateReportDialog(activity)
      // The upload listener is attached only when the dialog is first created.
      activity.generateReportDialog!!.uploadListener= ReportUploadListener(activity)
    }
    report.type = 1
    activity.generateReportDialog!!.bindReport(report)
    activity.generateReportDialog!!.showDialog()
  }
}
