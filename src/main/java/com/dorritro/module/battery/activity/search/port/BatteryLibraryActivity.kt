/*
 * Drives a five-step battery lookup screen where the user picks, in order, a type, make, model,
 * year and group, then queries for matching cars. Each of the first four pickers asks
 * BatterySearchViewModel for its options and shows them in a SelectDialog when the matching
 * LiveData emits, while the group options are built locally. The selectedLevel field records how
 * many steps are done, so a picker opens only once every earlier step is set. Choosing a value
 * clears the labels of later steps and disables the query button until a group is picked. When the
 * car list arrives it is kept in carList and sent to the result route with the five chosen names,
 * the type list and the tab index; later BatterySearchQueryEvent deliveries re-post that list as a
 * BatterySearchEvent.
 */
package com.dorritro.module.battery.activity.search.port

import com.alibaba.android.arouter.facade.annotation.Route
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.battery.library.listeners.GroupNoClickListener
import com.blankj.utilcode.util.SizeUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.bean.adapter.LibrarySelect
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.lib.bean.event.BatterySearchEvent
import com.dorritro.btmobile.lib.bean.event.BatterySearchQueryEvent
import com.dorritro.btmobile.lib.bean.response.ResponseBatteryCarList
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.lib.tools.RecycleViewDivider
import com.dorritro.btmobile.ui.LibraryTypeView
import com.dorritro.btmobile.ui.dialog.SelectDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.adapter.DateAdapterTools
import com.dorritro.module.battery.adapter.LibraryFirstAdapter
import com.dorritro.module.battery.adapter.TabAdapter
import kotlinx.android.synthetic.main.activity_battery_libraray.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered with ARouter under /battery/library; the detail and result screens it opens are
 * reached by route paths as well.
 */
@Route(path = "/battery/library")
class BatteryLibraryActivity : BaseViewModelActivity<BatterySearchViewModel>() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Number of completed steps, from 0 (none) to 5 (group chosen); the picker for step n opens
     * only when this is at least n-1, and each choice sets it to that step's number.
     */
    private var selectedLevel: Int = 0
    /**
     * Position chosen in the type dialog, mirrored in the tab strip and passed to the result
     * screen as selectIndex.
     */
    private var tabIndex: Int = 0
    private var libraryAdapter: LibraryFirstAdapter? = null
    private lateinit var tabAdapter: TabAdapter

    /**
     * Type list shown in the tab strip: it starts from the intent's data extra if present and is
     * replaced whenever getType returns.
     */
    private var searchType: SearchTypeBean = SearchTypeBean()
    /**
     * Current pick per step; each starts with an empty name and is only overwritten by a later
     * choice, never reset.
     */
    var selectedType: SearchTypeBean.Data = SearchTypeBean.Data(name = "")
    var selectedMake: SearchTypeBean.Data = SearchTypeBean.Data(name = "")
    var selectedModel: SearchTypeBean.Data = SearchTypeBean.Data(name = "")
    var selectedYear: SearchTypeBean.Data = SearchTypeBean.Data(name = "")
    private var selectedGroup: SearchTypeBean.Data = SearchTypeBean.Data(name = "")
    /**
     * Last car list from the query, kept so getDataEvent can hand it out again.
     */
    private var carList: ArrayList<ResponseBatteryCarList> = arrayListOf()


    override fun getViewModelClass(): Class<BatterySearchViewModel> {
        return BatterySearchViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_battery_libraray
    }

    override fun initData() {
    }

    override fun initView() {
        setTitleText(getString(R.string.search_title))

        if(intent.hasExtra("data")){
            searchType = intent.getParcelableExtra("data")!!
        }
        search_tab.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // TabAdapter starts with the same SearchTypeBean, and the types observer later swaps in
        // the fetched one.
        tabAdapter = TabAdapter(this,searchType)
        search_tab.adapter = tabAdapter

        // Stays disabled until a group is picked, the only choice that enables it.
        library_query_btn.isEnabled = false

        // 结果ui
        libraryAdapter = LibraryFirstAdapter(this, arrayListOf())
        library_recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        library_recycler.adapter = libraryAdapter
        // Tapping a result row opens the detail route with that row's bci string.
        libraryAdapter!!.itemOnClickListener = object: LibraryFirstAdapter.ItemOnClickListener {
            override fun onItemClick(position: Int, bci: String) {
                ARouter.getInstance().build("/battery/library/detail")
                        .withString("bci", bci)
                        .navigation(this@BatteryLibraryActivity)
            }
        }
        // Rows are separated by a 0.5 dp line, converted to pixels by SizeUtils.
        library_recycler.addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.VERTICAL, SizeUtils.dp2px(0.5f), R.color.item_divider))



        search_type1.listener = (object : LibraryTypeView.OnSelectClickListener {
            override fun onSelectClick() {
                // Rapid repeat taps are dropped, so one tap starts one request and one loading
                // indicator, which the types observer hides.
                if (CheckDoubleClick.isDoubleClick()) {
                    return
                }
                showLoading(getString(R.string.bluetooth_loading_tip))
                viewModel.getType()
            }
        })

        search_type2.listener = (object : LibraryTypeView.OnSelectClickListener {
            override fun onSelectClick() {
                if (CheckDoubleClick.isDoubleClick()) {
                    return
                }
                // Make needs a type first (level 1 or more); at level 0 the user gets the preview
                // tip and no request is sent.
                if (selectedLevel < 1) {
                    showErrorMsgFromRes(R.string.battery_select_preview_tip)
                    return
                }
                showLoading(getString(R.string.bluetooth_loading_tip))
                viewModel.getMake(selectedType)
            }
        })
        search_type3.listener = (object : LibraryTypeView.OnSelectClickListener {
            override fun onSelectClick() {
                if (CheckDoubleClick.isDoubleClick()) {
                    return
                }
                if (selectedLevel < 2) {
                    showErrorMsgFromRes(R.string.battery_select_preview_tip)
                    return
                }
                showLoading(getString(R.string.bluetooth_loading_tip))
                viewModel.getModel(selectedType , selectedMake)
            }
        })
        search_type4.listener = (object : LibraryTypeView.OnSelectClickListener {
            override fun onSelectClick() {
                if (CheckDoubleClick.isDoubleClick()) {
                    return
                }
                if (selectedLevel < 3) {
                    showErrorMsgFromRes(R.string.battery_select_preview_tip)
                    return
                }
                showLoading(getString(R.string.bluetooth_loading_tip))
                viewModel.getYear(selectedType , selectedMake , selectedModel)
            }
        })
        search_type5.listener = (object : LibraryTypeView.OnSelectClickListener {
            override fun onSelectClick() {
                // The group picker sends no request; it only needs the year step to be done (level
                // 4).
                if (selectedLevel < 4) {
                    showErrorMsgFromRes(R.string.battery_select_preview_tip)
                    return
                }
                // Groups run from 100 to 2000 in steps of 50, so 100, 150, … 2000, giving 39
                // entries, each stored as a name string.
                val dataList = SearchTypeBean()
                (100..2000 step 50).forEach { group ->
                    dataList.list.add(SearchTypeBean.Data(name = "$group"))
                }
                SelectDialog.Builder(this@BatteryLibraryActivity)
                        .setDataList(dataList)
                        .setItemListener { _, item ->
                            selectedGroup = item
                            search_type5.setSelectText(selectedGroup.name)
                            // Only this choice reaches level 5 and turns the query button on.
                            selectedLevel = 5
                            library_query_btn.isEnabled = true
                            library_query_btn.visibility = View.VISIBLE
                        }.create().show()
            }
        })

        library_query_btn.setOnClickListener(GroupNoClickListener(this))

        // Each LiveData below answers one picker's request: it hides the loading indicator, shows
        // the options and, on a choice, sets that step's level and clears the labels after it.
        viewModel.typeLiveData.observe(this,Observer{
            hideLoading()
            it?.let {
                // The old tab list is emptied before the adapter takes the new bean; searchType is
                // updated too, so the result screen gets the fetched types.
                tabAdapter.bean.list.clear()
                tabAdapter.bean = it
                searchType = it
                tabAdapter.notifyDataSetChanged()
                SelectDialog.Builder(this)
                        .setDataList(it)
                        .setItemListener { position, item ->
                            tabIndex = position
                            tabAdapter.selectedIndex = position
                            tabAdapter.notifyDataSetChanged()
                            search_tab.smoothScrollToPosition(position)

                            selectedType = item
                            search_type1.setSelectText(selectedType.name)

                            // Choosing a type clears all four later labels and drops back to level
                            // 1, so make must be chosen again before any later picker opens.
                            search_type2.setSelectText("")
                            search_type3.setSelectText("")
                            search_type4.setSelectText("")
                            search_type5.setSelectText("")
                            selectedLevel = 1
                            library_query_btn.isEnabled = false
                            library_query_btn.visibility = View.VISIBLE
                        }.create().show()
            }
            // refresh runs whether or not a list arrived.
            libraryAdapter!!.refresh()
        })
        viewModel.makeLiveData.observe(this,Observer{
            hideLoading()
            it?.let {
                SelectDialog.Builder(this)
                        .setDataList(it)
                        .setItemListener { position, item ->

                            selectedMake = item
                            search_type2.setSelectText(selectedMake.name)

                            search_type3.setSelectText("")
                            search_type4.setSelectText("")
                            search_type5.setSelectText("")
                            // Only the labels of later steps are cleared, not their values.
                            // Reaching step 5 again means picking model, year and group anew, so
                            // stale values never reach the group query.
                            selectedLevel = 2
                            library_query_btn.isEnabled = false
                            library_query_btn.visibility = View.VISIBLE
                        }.create().show()
            }
            libraryAdapter!!.refresh()
        })
        viewModel.modelLiveData.observe(this,Observer{
            hideLoading()
            it?.let {
                SelectDialog.Builder(this)
                        .setDataList(it)
                        .setItemListener { position, item ->

                            selectedModel = item
                            search_type3.setSelectText(selectedModel.name)

                            search_type4.setSelectText("")
                            search_type5.setSelectText("")
                            selectedLevel = 3
                            library_query_btn.isEnabled = false
                            library_query_btn.visibility = View.VISIBLE
                        }.create().show()
            }
            libraryAdapter!!.refresh()
        })
        viewModel.yearLiveData.observe(this,Observer{
            hideLoading()
            it?.let {
                val dataList = SearchTypeBean()
                // When the first year's name is "1000", the dialog offers a single localized
                // all-years entry instead of the list; a list whose first name is, say, "2015" is
                // shown as received.
                if(TextUtils.equals(it.list.firstOrNull()?.name,"1000")){
                    dataList.list.add(SearchTypeBean.Data(name = getString(R.string.search_all_year)))
                }
                SelectDialog.Builder(this)
                        .setDataList(if(TextUtils.equals(it.list.firstOrNull()?.name,"1000"))dataList else it)
                        .setItemListener { _, item ->
                            selectedYear = item

                            search_type4.setSelectText(selectedYear.name)

                            search_type5.setSelectText("")
                            selectedLevel = 4
                            library_query_btn.isEnabled = false
                            library_query_btn.visibility = View.VISIBLE
                        }.create().show()
            }
            libraryAdapter!!.refresh()
        })
        viewModel.carListLiveData.observe(this,Observer{
            hideLoading()
            // Stored before navigating so a later BatterySearchQueryEvent can re-post it.
            carList = it

            // Packs the five picked names for the result screen; the types bean and tab index sent
            // with it let that screen show the same tabs.
            val select = LibrarySelect(selectedType.name,selectedMake.name,selectedModel.name,
                    selectedYear.name,selectedGroup.name)

            // DateAdapterTools turns the raw cars into the parcelable list the result route reads
            // under the data key.
            val data = DateAdapterTools.toSearchBeanList(carList)
            ARouter.getInstance().build("/battery/library/result")
                    .withParcelableArrayList("data", data)
                    .withParcelable("selectData",select)
                    .withParcelable("typeData",searchType)
                    .withInt("selectIndex",tabIndex)
                    .navigation(this)
        })


    }


    /**
     * Runs on the main thread for each BatterySearchQueryEvent and answers with the stored cars;
     * it posts nothing while carList is empty, for example before any query or after one that
     * returned no cars.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getDataEvent(event: BatterySearchQueryEvent) {
        if(carList.isNotEmpty()){
            EventBus.getDefault().post(BatterySearchEvent(carList))
        }
    }
}
