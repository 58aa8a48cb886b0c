/*
 * On each model list, hides the loading tip and, unless the value is null, builds and shows a new
 * SelectDialog of those models. Its item listener, BatterySearchActivity.CarModelSelected, passes
 * the chosen model back to the activity.
 */
package app.battery.search.observers

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.ui.dialog.SelectDialog
import com.dorritro.module.battery.activity.search.BatterySearchActivity


internal class CarModelObserver(private val activity: BatterySearchActivity): Observer<SearchTypeBean?> {
    override fun onChanged(data: SearchTypeBean?) {
        activity.hideLoading()
        data?.let {
            val builder = SelectDialog.Builder(activity)
            builder.setDataList(data)
            builder.setItemListener(BatterySearchActivity.CarModelSelected(activity))
            val modelDialog = builder.create()
            modelDialog.show()
        }
    }
}
