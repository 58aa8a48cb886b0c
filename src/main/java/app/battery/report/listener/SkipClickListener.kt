package app.battery.report.listener

import android.view.View
import com.dorritro.module.battery.activity.report.GenerateReportDialog

/** "Skip": the report keeps its default name and no vehicle block. */
class SkipClickListener(val dialog: GenerateReportDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.submitReport(0)
    }
}
