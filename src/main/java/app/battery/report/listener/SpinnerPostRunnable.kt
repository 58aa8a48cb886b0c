package app.battery.report.listener

import com.dorritro.module.battery.activity.report.GenerateReportDialog

/** Once laid out, the spinner's drop-down gets the spinner's own width. */
class SpinnerPostRunnable(val dialog: GenerateReportDialog) : Runnable {
    override fun run() {
        dialog.milesSpinner.dropDownWidth = dialog.milesSpinner.width
    }
}
