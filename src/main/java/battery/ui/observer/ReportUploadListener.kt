/*
 * When the report dialog asks to upload, passes the report to the report repository along with the
 * battery repository, then closes the test screen.
 */
package battery.ui.observer

import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.module.battery.activity.battery.BatteryTestActivity
import com.dorritro.module.battery.activity.report.GenerateReportDialog

/**
 * 报告生成后上传并关闭页面
 */
class ReportUploadListener(val activity: BatteryTestActivity) : GenerateReportDialog.onUploadListener {
  override fun onUpload(report: ReportEntity) {
      val model = activity.viewModel
      model.reportRepository.uploadReport(report, 1, model.batteryRepository)
      activity.finish()
  }
}
