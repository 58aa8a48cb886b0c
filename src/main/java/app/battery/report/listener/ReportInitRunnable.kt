/*
 * Reloads the report list from its first page. It shows loading, resets pageNum to 1 and launches
 * queryReportInit on the IO dispatcher in the view model's scope.
 */
package app.battery.report.listener

import com.dorritro.module.battery.activity.report.ReportActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

class ReportInitRunnable(val activity: ReportActivity) : Runnable {

    override fun run() {
        activity.apply {
            showLoading("")

            pageNum = 1
            val model = viewModel
            // Reading the fields into locals before launch lets the coroutine use these values
            // even if the activity's fields change later.
            val page = pageNum
            val size = pageSize
            val type = selectedReportType
            model.viewModelScope.launch(Dispatchers.IO) {
                model.queryReportInit(page, size, type)
            }
        }
    }

}
