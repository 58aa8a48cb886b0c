/*
 * When the make list arrives, hides the loading tip and, for a non-null list, builds a fresh
 * SelectDialog with those entries. Its item listener is BatterySearchActivity.CarMakeSelected, so
 * a pick goes back to the activity. A null value only hides loading.
 */
package app.battery.search.observers

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.ui.dialog.SelectDialog
import com.dorritro.module.battery.activity.search.BatterySearchActivity


internal class CarMakeObserver(private val activity: BatterySearchActivity): Observer<SearchTypeBean?> {
    override fun onChanged(data: SearchTypeBean?) {
        activity.hideLoading()
        data?.let {
            val builder = SelectDialog.Builder(activity)
            builder.setDataList(data)
            builder.setItemListener(BatterySearchActivity.CarMakeSelected(activity))
            val makeDialog = builder.create()
            makeDialog.show()
        }
    }
}
