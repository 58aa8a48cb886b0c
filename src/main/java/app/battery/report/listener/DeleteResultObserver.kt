/*
 * Updates the report list screen after a delete request. Result 200 hides loading, shows success,
 * removes checked items from the adapter and resets the select-all and delete controls. Result 300
 * hides loading and shows a failure message. Any other value, including null, is ignored.
 */
package app.battery.report.listener

import android.widget.Button
import android.widget.CheckBox
import androidx.lifecycle.Observer
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.report.ReportActivity

class DeleteResultObserver(val activity: ReportActivity) : Observer<Int?> {

    override fun onChanged(result: Int?) {
        when(result) {
            //删除成功
            200 -> {
                activity.hideLoading()
                activity.showSuccessMsgRes(R.string.test_results_delete_success)

                //更新adapter
                activity.reportAdapter.removeChecked()
                // Both branches restore the select-all label. Select-all is enabled only if items
                // remain, so an emptied list leaves it off.
                if (activity.reportAdapter.getItemCount() == 0) {
                    activity.findViewById<CheckBox>(R.id.report_select_all_btn).text = activity.getString(R.string.report_select_all)
                    activity.findViewById<CheckBox>(R.id.report_select_all_btn).isEnabled = false
                } else {
                    activity.findViewById<CheckBox>(R.id.report_select_all_btn).text = activity.getString(R.string.report_select_all)
                    activity.findViewById<CheckBox>(R.id.report_select_all_btn).isEnabled = true
                }
                // Delete is disabled after every successful delete, whatever items remain.
                activity.findViewById<Button>(R.id.report_delete_btn).isEnabled = false
            }
            300 -> {
                activity.hideLoading()
                activity.showErrorMsgFromRes(R.string.test_results_delete_failed)
            }
        }
    }

}
