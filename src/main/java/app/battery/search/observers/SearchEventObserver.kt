package app.battery.search.observers

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.event.BatterySearchEvent
import com.dorritro.btmobile.lib.bean.response.ResponseBatteryCarList
import com.dorritro.module.battery.activity.search.BatterySearchActivity
import org.greenrobot.eventbus.EventBus

internal class SearchEventObserver(private val activity: BatterySearchActivity) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        // The value must be an ArrayList of groups; null or another type fails this cast.
        val msg = t as ArrayList<ResponseBatteryCarList>
        activity.hideLoading()
        // Stored first, so the posted event carries the activity's own list.
        activity.carList = msg
        EventBus.getDefault().post(BatterySearchEvent(activity.carList))
    }
}
