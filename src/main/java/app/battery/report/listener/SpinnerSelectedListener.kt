/*
 * Keeps the report dialog's mileage unit in step with the km/miles spinner and saves the chosen
 * position.
 */
package app.battery.report.listener

import android.view.View
import android.widget.AdapterView
import com.dorritro.lms.sdk.utils.SPUtils
import com.dorritro.module.battery.activity.report.GenerateReportDialog

/** km (0) / miles (1) picked: sets the mileage unit and remembers it. */
class SpinnerSelectedListener(val dialog: GenerateReportDialog) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Position 0 picks kmUnit; any other position picks milesUnit.
        dialog.mLen = if (position == 0) dialog.kmUnit else dialog.milesUnit
        // Stored as text, so picking miles saves "1".
        SPUtils.getInstance(dialog.context).put("unit", position.toString())
    }

    /**
     * With nothing selected, mLen keeps its last value.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
