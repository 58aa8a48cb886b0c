/*
 * Turns a click into a group-number request: it shows a loading tip, maps the selected year to the
 * value the server expects, and hands the activity's selected type, make, model and year to its
 * view model's getGroupNo.
 */
package app.battery.library.listeners

import android.text.TextUtils
import android.view.View
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.search.port.BatteryLibraryActivity

internal class GroupNoClickListener(private val activity: BatteryLibraryActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A click that CheckDoubleClick reports as a double click returns here, before any loading
        // tip or request.
        if (CheckDoubleClick.isDoubleClick()) {
            return
        }
        activity.showLoading(activity.getString(R.string.bluetooth_loading_tip))
        val yearName = activity.selectedYear.name

        // "all years" is sent to the server as "1000"
        val yearData = if (TextUtils.equals(yearName, activity.getString(R.string.search_all_year))) {
            SearchTypeBean.Data(name = "1000")
        } else {
            SearchTypeBean.Data(name = yearName)
        }
        activity.viewModel.getGroupNo(activity.selectedType, activity.selectedMake, activity.selectedModel, yearData)
    }
}
