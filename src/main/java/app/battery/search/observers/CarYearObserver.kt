/*
 * Shows the year choices in a SelectDialog after hiding the loading tip, and a pick goes to
 * CarYearSelected. When the first returned year is "1000", the dialog gets a one-entry list
 * holding the localised all-years string instead of the server list.
 */
package app.battery.search.observers

import android.text.TextUtils
import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.ui.dialog.SelectDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.search.BatterySearchActivity


internal class CarYearObserver(private val activity: BatterySearchActivity): Observer<SearchTypeBean?> {
    override fun onChanged(data: SearchTypeBean?) {
        activity.hideLoading()
        data?.let {
            var yearData = data
            val searchTypeBean = SearchTypeBean()
            // "1000" stands for all years; show a single "all years" entry instead
            if (TextUtils.equals(data.list.firstOrNull()?.name, "1000")){
                val itemData = SearchTypeBean.Data(name = activity.getString(R.string.search_all_year))
                searchTypeBean.list.add(itemData)
                yearData = searchTypeBean
            }
            val builder = SelectDialog.Builder(activity)
            builder.setDataList(yearData)
            builder.setItemListener(BatterySearchActivity.CarYearSelected(activity))
            val yearDialog = builder.create()
            yearDialog.show()
        }
    }
}
