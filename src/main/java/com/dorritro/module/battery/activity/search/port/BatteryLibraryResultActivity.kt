/*
 * Shows the battery results of a vehicle library search, with the chosen filters and a row of type
 * tabs, and opens the detail screen for a tapped result. Everything comes from the launching
 * intent: the result list, the selected filter values, the tab data and the selected tab index.
 * initView fills the filter views, sets up the horizontal tab list scrolled near the selected tab,
 * disables the query button and lists the results with a thin divider. A tap routes to
 * "/battery/library/detail" with the item's bci.
 */
package com.dorritro.module.battery.activity.search.port

import com.alibaba.android.arouter.facade.annotation.Route
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.bean.adapter.BatterySearchBean
import com.dorritro.btmobile.lib.bean.adapter.LibrarySelect
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.lib.tools.RecycleViewDivider
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.search.BatterySearchViewModel
import com.dorritro.module.battery.adapter.LibraryFirstAdapter
import com.dorritro.module.battery.adapter.TabAdapter
import kotlinx.android.synthetic.main.activity_battery_libraray_result.*

@Route(path = "/battery/library/result")
class BatteryLibraryResultActivity : BaseViewModelActivity<BatterySearchViewModel>(){
    override fun getLayoutId(): Int {
        return R.layout.activity_battery_libraray_result
    }

    override fun getViewModelClass(): Class<BatterySearchViewModel> {
        return BatterySearchViewModel::class.java
    }

    override fun initData() {
    }

    var selectIndex = 0
    var batteryList = ArrayList<BatterySearchBean>()
    var firstAdapter: LibraryFirstAdapter? = null
    lateinit var selectData: LibrarySelect
    var searchType: SearchTypeBean = SearchTypeBean()
    lateinit var tabAdapter: TabAdapter
    override fun initView() {
        setTitleText(getString(R.string.search_title))
        // The "data", "selectData" and "typeData" extras are required; if any is missing its
        // non-null assertion throws and the screen cannot start.
        batteryList = intent.getParcelableArrayListExtra<BatterySearchBean>("data")!!
        selectData = intent.getParcelableExtra<LibrarySelect>("selectData")!!
        searchType = intent.getParcelableExtra<SearchTypeBean>("typeData")!!
        // Falls back to the first tab when the caller sends no index.
        selectIndex = intent.getIntExtra("selectIndex",0)
        // Each search_type view shows one selected filter value, in the order car type, make,
        // model, year and CC.
        search_type1.setSelectText(selectData.searchCarType)
        search_type2.setSelectText(selectData.searchCarMake)
        search_type3.setSelectText(selectData.searchCarModel)
        search_type4.setSelectText(selectData.searchCarYear)
        search_type5.setSelectText(selectData.searchCarCC)

        search_tab.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        tabAdapter = TabAdapter(this,searchType)
        tabAdapter.selectedIndex = selectIndex
        // Scrolls one tab past the selected one so the following tab is also in view, unless the
        // selected tab is the last: with 5 tabs and selectIndex 2 it scrolls to 3, with
        // selectIndex 4 it stays at 4, and with no tabs it uses selectIndex unchanged.
        search_tab.scrollToPosition(if (tabAdapter.itemCount > 0 && selectIndex < (tabAdapter.itemCount-1)) selectIndex+1 else selectIndex)
        search_tab.adapter = tabAdapter


        // The query button stays disabled on this screen; nothing in this class enables it.
        library_query_btn.isEnabled = false
        firstAdapter = LibraryFirstAdapter(this,batteryList)
        library_recycler.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        library_recycler.adapter = firstAdapter
        firstAdapter!!.setSearchItemClickListener(object : LibraryFirstAdapter.ItemOnClickListener {
            override fun onItemClick(position: Int, bci: String) {
                // A result without a bci has no detail to show, so a no-more-data message appears
                // instead of routing.
                if (TextUtils.isEmpty(bci)){
                    showErrorMsgDefault(getString(R.string.tip_no_more_data))
                }else{
                    // BatteryLibraryDetailActivity reads this "bci" extra with a non-null
                    // assertion, so it must always be set.
                    ARouter.getInstance()
                        .build("/battery/library/detail")
                        .withString("bci", bci)
                        .navigation(this@BatteryLibraryResultActivity)
                }

            }
        })
        // The divider thickness of 0.5 dp is converted to pixels for the current screen density.
        library_recycler.addItemDecoration(RecycleViewDivider(this,LinearLayoutManager.VERTICAL,SizeUtils.dp2px(0.5f),R.color.item_divider))
    }
}
