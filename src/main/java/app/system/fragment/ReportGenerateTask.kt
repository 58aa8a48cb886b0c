/*
 * Creates the fragment's GenerateReportDialog once, attaches a ReportUploadListener, and caches
 * the dialog for later runs. It then binds fragment.reportEntity and shows the dialog. The report
 * passed to the constructor gets type 4 before binding.
 */
package app.system.fragment

import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.module.battery.activity.report.GenerateReportDialog
import com.dorritro.module.battery.activity.system.fragment.SystemChargingFragment

class ReportGenerateTask(
    private val fragment: SystemChargingFragment,
    private val reportEntity: ReportEntity
) : Runnable {

    override fun run() {
        if (fragment.reportDialog == null) {
            fragment.reportDialog = GenerateReportDialog(fragment.requireContext())
            fragment.reportDialog!!.uploadListener = ReportUploadListener(fragment)
        }
        reportEntity.type = 4
        fragment.reportDialog!!.bindReport(fragment.reportEntity)
        fragment.reportDialog!!.showDialog()
    }
}
