package app.battery.report.listener

import android.view.MotionEvent
import android.view.View
import com.blankj.utilcode.util.KeyboardUtils
import com.dorritro.module.battery.activity.report.GenerateReportDialog

/** A touch on the dialog's frame hides the keyboard and scrolls the form back. */
class DecorTouchListener(val dialog: GenerateReportDialog) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            KeyboardUtils.hideSoftInput(dialog.dialog.window!!)
            GenerateReportDialog.scrollToView(dialog, null)
        }
        return false
    }
}
