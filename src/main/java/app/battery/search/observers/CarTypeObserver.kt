/*
 * Handles the vehicle type list: after hiding the loading tip, it replaces the tab adapter's bean
 * with the new list and redraws the tabs. It then opens a SelectDialog whose choice goes to
 * CarTypeSelected.
 */
package app.battery.search.observers

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.ui.dialog.SelectDialog
import com.dorritro.module.battery.activity.search.BatterySearchActivity


internal class CarTypeObserver(private val activity: BatterySearchActivity): Observer<SearchTypeBean?> {
    override fun onChanged(data: SearchTypeBean?) {
        activity.hideLoading()
        data?.let {
            // The previous bean's list is emptied before the adapter takes the new bean.
            activity.tabAdapter.bean.list.clear()
            activity.tabAdapter.bean = data
            activity.tabAdapter.notifyDataSetChanged()
            val builder = SelectDialog.Builder(activity)
            builder.setDataList(data)
            builder.setItemListener(BatterySearchActivity.CarTypeSelected(activity))
            val typeDialog = builder.create()
            typeDialog.show()
        }
    }
}
