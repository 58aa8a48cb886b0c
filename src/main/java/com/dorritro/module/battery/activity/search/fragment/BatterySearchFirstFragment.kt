/*
 * Shows a list of battery search results that arrive over EventBus and lets the user open one
 * result's details. initViews registers the fragment, builds an empty adapter and then posts a
 * query event. A BatterySearchEvent reply is handled on the main thread by getDataEvent, which
 * converts its data and replaces the adapter's items. Tapping an item moves to the second search
 * fragment with its bci, and onDestroyView unregisters the fragment.
 */
package com.dorritro.module.battery.activity.search.fragment

import android.text.TextUtils
import android.util.Log
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorritro.btmobile.lib.bean.event.BatterySearchEvent
import com.dorritro.btmobile.lib.bean.event.BatterySearchQueryEvent
import com.dorritro.btmobile.lib.ktbase.BaseFragment
import com.dorritro.module.battery.R
import com.dorritro.module.battery.adapter.DateAdapterTools
import com.dorritro.module.battery.adapter.SearchFirstAdapter
import kotlinx.android.synthetic.main.fragment_battery_search_first.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 电瓶搜索第一页
 */
class BatterySearchFirstFragment: BaseFragment() {

    var searchAdapter: SearchFirstAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_battery_search_first
    }
    override fun initViews() {
        // Registration comes before the query event is posted below, so a reply posted in response
        // can already reach getDataEvent.
        EventBus.getDefault().register(this)
        searchAdapter = SearchFirstAdapter(requireContext(),ArrayList())
        fragment_search_first_recycler.layoutManager = LinearLayoutManager(requireContext())
        fragment_search_first_recycler.adapter = searchAdapter
        searchAdapter!!.setSearchItemClickListener(object :SearchFirstAdapter.ItemOnClickListener{
            override fun onItemClick(position: Int, bci: String) {
                // An item without a bci has no detail page, so the user gets the no-more-data tip
                // instead of navigating.
                if (TextUtils.isEmpty(bci)){
                    showErrorMsgStr(getString(R.string.tip_no_more_data))
                }else{
                    // BatterySearchSecondFragment reads this "bci" key with a non-null assertion,
                    // so the key name must match there.
                    var bundle = bundleOf("bci" to bci)
                    NavHostFragment.findNavController(this@BatterySearchFirstFragment).navigate(R.id.batterySearchSecondFragment,bundle)
                }

            }
        })
        EventBus.getDefault().post(BatterySearchQueryEvent(1))
    }

    override fun onShow() {

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getDataEvent(event:BatterySearchEvent){
        Log.w("123","获取数据: ${event.data}")
        val list = DateAdapterTools.toSearchBeanList(event.data)
        // Replaces the whole list rather than appending to it; the adapter is never null here
        // because initViews creates it before posting the query.
        searchAdapter!!.setDatas(list)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in initViews; a fragment still registered when initViews
        // runs again would make EventBus throw on the second registration.
        EventBus.getDefault().unregister(this)
    }

}
