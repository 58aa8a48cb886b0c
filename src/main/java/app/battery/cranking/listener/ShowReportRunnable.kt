/*
 * Shows the save-and-upload dialog for a test report. The dialog is created on the activity the
 * first time and reused on later runs.
 */
package app.battery.cranking.listener

import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.module.battery.activity.cranking.CrankingTestActivity
import com.dorritro.module.battery.activity.report.GenerateReportDialog

class ShowReportRunnable(val activity: CrankingTestActivity, val entity: ReportEntity) : Runnable {
    override fun run() {
        //弹框 保存和上传
        if(activity.reportDialog == null){
            // The upload listener is attached only when the dialog is created; reused dialogs keep
            // it.
            activity.reportDialog = GenerateReportDialog(activity).apply {
                uploadListener = ReportUploadListener(activity)
            }
        }
        activity.reportDialog!!.apply {
            // The type is set to 2 before binding, so the dialog sees the changed value.
            entity.type = 2
            bindReport(entity)
            showDialog()
        }
    }
}
