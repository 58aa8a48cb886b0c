package app.ui.activity.listener

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.pros.MainActivity
import com.dorritro.module.battery.activity.search.BatterySearchViewModel

/** 主页-设备型号信息更新监听. */
class MainSearchTypeObserver(private val activity: MainActivity) : Observer<Any> {
    override fun onChanged(value: Any?) {
        // Any non-null value that is not a SearchTypeBean throws here.
        val type = value as SearchTypeBean?
        activity.hideLoading()
        // A null value leaves the previous searchType in place.
        if (type != null) {
            activity.searchType = type
        }
    }
}

/** Attaches the main screen to the view model's battery types: each list that arrives becomes its search type. */
fun BatterySearchViewModel.attachActivity(activity: MainActivity) = typeList.observe(activity, MainSearchTypeObserver(activity))
