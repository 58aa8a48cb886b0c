/*
 * Runs a five-step battery search: battery type, car make, model, year, then group number, in that
 * order. Tapping a step's SearchTypeView asks the view model for that step's options and passes
 * along the earlier picks, but only once searchLevel shows the step before it is done. The view
 * model's LiveData lists are watched by observer objects tied to this activity. The nested
 * Car*Selected function objects store a pick, blank the labels of every later step and set
 * searchLevel. The group step builds its own options and, once one is picked, starts the
 * group-number query.
 */
package com.dorritro.module.battery.activity.search

import com.alibaba.android.arouter.facade.annotation.Route
import android.text.TextUtils
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import app.battery.search.observers.CarMakeObserver
import app.battery.search.observers.CarModelObserver
import app.battery.search.observers.CarTypeObserver
import app.battery.search.observers.CarYearObserver
import app.battery.search.observers.SearchEventObserver
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.lib.bean.event.BatterySearchEvent
import com.dorritro.btmobile.lib.bean.event.BatterySearchQueryEvent
import com.dorritro.btmobile.lib.bean.response.ResponseBatteryCarList
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.ui.SearchTypeView
import com.dorritro.btmobile.ui.dialog.SelectDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.search.fragment.BatterySearchSecondFragment
import com.dorritro.module.battery.adapter.TabAdapter
import kotlinx.android.synthetic.main.activity_battery_search.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/battery/search")
class BatterySearchActivity : BaseViewModelActivity<BatterySearchViewModel>() {
    /**
     * Set only in initView, so CarTypeSelected, which reads it, must not run before initView.
     */
    lateinit var tabAdapter: TabAdapter

    //0是还未选择，1是选择了类型，2是选择了品牌，3是选择了型号，4是选择了出厂年份，5是选择了组号
    //用searchLevel来表示选择到第几级了
    private var searchLevel = 0

    /**
     * Replaced in initView by the intent's "data" extra and used to fill the horizontal tab strip.
     * The selected* fields below start as empty-name placeholders until their step is picked.
     */
    private var typeBean: SearchTypeBean = SearchTypeBean()

    //已选的电池类型
    private var selectedType: SearchTypeBean.Data = SearchTypeBean.Data(name = "")

    //已选的汽车品牌
    private var selectedMake: SearchTypeBean.Data = SearchTypeBean.Data(name = "")

    //已选的汽车型号
    private var selectedModel: SearchTypeBean.Data = SearchTypeBean.Data(name = "")

    //已选的出厂年份
    private var selectedYear: SearchTypeBean.Data = SearchTypeBean.Data(name = "")

    //已选的电池组号
    private var selectedGroup: SearchTypeBean.Data = SearchTypeBean.Data(name = "")

    companion object {
        const val DEFAULT_LEVEL = 0
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_battery_search
    }

    override fun initData() {

    }

    /**
     * Sent to any subscriber that posts BatterySearchQueryEvent.
     */
    var carList = ArrayList<ResponseBatteryCarList>()

    /**
     * Runs on the main thread. It answers only when carList has entries, so a query made while the
     * list is empty gets no reply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getDataEvent(event: BatterySearchQueryEvent) {
        if (carList.isNotEmpty()) {
            EventBus.getDefault().post(BatterySearchEvent(carList))
        }
    }

    override fun initView() {
        setTitleText(getString(R.string.search_title))
        // The !! throws if the activity is started without a SearchTypeBean under "data".
        typeBean = intent.getParcelableExtra<SearchTypeBean>("data")!!
        search_tab.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        tabAdapter = TabAdapter(this, typeBean)
        search_tab.adapter = tabAdapter

        // The first step has no gate and can always reload the type list.
        search_type1.listener = (object : SearchTypeView.OnSelectClickListener {
            override fun onSelect() {
                showLoading(getString(R.string.bluetooth_loading_tip))
                viewModel.getType()
            }
        })

        search_type2.listener = (object : SearchTypeView.OnSelectClickListener {
            override fun onSelect() {
                // Each later step checks the level of the step before it. For example, make needs
                // searchLevel ≥ 1, so a type must be picked first.
                if (searchLevel < 1) {
                    showErrorMsgFromRes(R.string.battery_select_preview_tip)
                    return
                }
                showLoading(getString(R.string.bluetooth_loading_tip))
                viewModel.getMake(selectedType)
            }
        })

        search_type3.listener = (object : SearchTypeView.OnSelectClickListener {
            override fun onSelect() {
                if (searchLevel < 2) {
                    showErrorMsgFromRes(R.string.battery_select_preview_tip)
                    return
                }
                showLoading(getString(R.string.bluetooth_loading_tip))
                // The model query sends both earlier picks. Because searchLevel ≥ 2 here, both
                // have been set in this session.
                viewModel.getModel(
                    selectedType,
                    selectedMake
                )
            }
        })

        search_type4.listener = (object : SearchTypeView.OnSelectClickListener {
            override fun onSelect() {
                if (searchLevel < 3) {
                    showErrorMsgFromRes(R.string.battery_select_preview_tip)
                    return
                }
                showLoading(getString(R.string.bluetooth_loading_tip))
                viewModel.getYear(
                    selectedType,
                    selectedMake,
                    selectedModel
                )
            }
        })

        search_type5.listener = (object : SearchTypeView.OnSelectClickListener {
            override fun onSelect() {
                if (searchLevel < 4) {
                    showErrorMsgFromRes(R.string.battery_select_preview_tip)
                    return
                }
                // Group options are built here with no request. The range 100..2000 step 50 gives
                // 100, 150, …, 2000, which is (2000−100)/50 + 1 = 39 entries.
                SearchTypeBean().apply {
                    for (i in 100..2000 step 50) {
                        this.list.add(SearchTypeBean.Data(name = i.toString()))
                    }
                }.let {
                    showCarGroup(it)
                }
            }
        })

        // The observers follow the activity's lifecycle, so updates stop once it is destroyed.
        viewModel.typeList.observe(this, CarTypeObserver(this))
        viewModel.makeList.observe(this, CarMakeObserver(this))
        viewModel.modelList.observe(this, CarModelObserver(this))
        viewModel.yearList.observe(this, CarYearObserver(this))
        // The group-number result goes to a different kind of observer from the four list steps.
        viewModel.groupList.observe(this, SearchEventObserver(this))
    }

    /**
     * Picking an item sets the group step and searchLevel 5 and shows the loading tip. It pops the
     * results fragment if one is on screen and then asks for the group number. The picked group
     * itself is not passed to getGroupNo.
     */
    private fun showCarGroup(typeBean: SearchTypeBean) {
        SelectDialog.Builder(this).apply {
            setDataList(typeBean)
            setItemListener { position, data ->
                selectedGroup = data
                search_type5.setSelectText(selectedGroup.name)
                searchLevel = 5

                showLoading(getString(R.string.bluetooth_loading_tip))
                // The !! assumes the layout always hosts R.id.fragment_search. The host's primary
                // navigation fragment is the page now on screen.
                val fragment =
                    this@BatterySearchActivity.supportFragmentManager.findFragmentById(
                        R.id.fragment_search
                    )!!
                val currentFragment =
                    fragment.childFragmentManager.primaryNavigationFragment
                // If BatterySearchSecondFragment is on screen, the nav stack moves back one entry
                // before the new query is sent.
                if (currentFragment is BatterySearchSecondFragment) {
                    Navigation.findNavController(
                        this@BatterySearchActivity.supportFragmentManager.findFragmentById(
                            R.id.fragment_search
                        )!!.requireView()
                    ).popBackStack()
                }
                // When the chosen year is the "all years" label, the query sends "1000" in the
                // year slot instead of the label text. Any other year is sent by name.
                if (TextUtils.equals(
                        selectedYear.name,
                        getString(R.string.search_all_year)
                    )
                ) {
                    viewModel.getGroupNo(
                        selectedType,
                        selectedMake,
                        selectedModel,
                        SearchTypeBean.Data(name = "1000"),
                    )
                } else {
                    viewModel.getGroupNo(
                        selectedType,
                        selectedMake,
                        selectedModel,
                        SearchTypeBean.Data(name = selectedYear.name),
                    )
                }
            }
            create().show()
        }
    }

    /**
     * Handles a battery-type pick. It highlights and scrolls to that tab, stores the type and
     * blanks the labels of steps 2–5. searchLevel drops to 1, so the old make, model and year stay
     * stored but can't be used until they are picked again.
     */
    class CarTypeSelected(private val activity: BatterySearchActivity) :
        Function2<Int, SearchTypeBean.Data, Unit> {
        override fun invoke(index: Int, data: SearchTypeBean.Data) {
            activity.tabAdapter.selectedIndex = index
            activity.tabAdapter.notifyDataSetChanged()
            activity.search_tab.scrollToPosition(index)
            activity.selectedType = data
            activity.search_type1.setSelectText(activity.selectedType.name)
            activity.search_type2.setSelectText("")
            activity.search_type3.setSelectText("")
            activity.search_type4.setSelectText("")
            activity.search_type5.setSelectText("")
            activity.searchLevel = 1
        }
    }

    /**
     * Handles a make pick. It blanks the labels of model, year and group and sets the level to 2,
     * so year and group are locked until a model is chosen.
     */
    class CarMakeSelected(private val activity: BatterySearchActivity) :
        Function2<Int, SearchTypeBean.Data, Unit> {
        override fun invoke(index: Int, data: SearchTypeBean.Data) {
            activity.selectedMake = data
            activity.search_type2.setSelectText(activity.selectedMake.name)
            activity.search_type3.setSelectText("")
            activity.search_type4.setSelectText("")
            activity.search_type5.setSelectText("")
            activity.searchLevel = 2
        }
    }

    /**
     * Handles a model pick. It blanks the year and group labels and sets the level to 3.
     */
    class CarModelSelected(private val activity: BatterySearchActivity) :
        Function2<Int, SearchTypeBean.Data, Unit> {
        override fun invoke(index: Int, data: SearchTypeBean.Data) {
            activity.selectedModel = data
            activity.search_type3.setSelectText(activity.selectedModel.name)

            activity.search_type4.setSelectText("")
            activity.search_type5.setSelectText("")
            activity.searchLevel = 3
        }
    }

    /**
     * Handles a year pick and sets the level to 4, which unlocks the group dialog. The stored name
     * is later checked against the "all years" label.
     */
    class CarYearSelected(private val activity: BatterySearchActivity) :
        Function2<Int, SearchTypeBean.Data, Unit> {
        override fun invoke(index: Int, data: SearchTypeBean.Data) {
            activity.selectedYear = data
            activity.search_type4.setSelectText(activity.selectedYear.name)
            activity.search_type5.setSelectText("")
            activity.searchLevel = 4
        }
    }

    /**
     * The base activity uses this class to supply the viewModel used above.
     */
    override fun getViewModelClass() = BatterySearchViewModel::class.java
}
