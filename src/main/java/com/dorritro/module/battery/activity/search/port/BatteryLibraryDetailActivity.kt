/*
 * Activity form of the battery detail screen, opened through the ARouter path
 * "/battery/library/detail" with a "bci" string extra. initView sets the title, hides the detail
 * layout, sets up a vertical list and writes a zero placeholder into each measurement field. It
 * then attaches LibraryDetailObserver to the view model's batteryDetail and requests the detail
 * for that bci while a loading tip is shown. Filling the fields from the result is done by the
 * observer.
 */
package com.dorritro.module.battery.activity.search.port

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.battery.library.listeners.LibraryDetailObserver
import com.alibaba.android.arouter.facade.annotation.Route
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.search.BatterySearchViewModel
import com.dorritro.module.battery.adapter.SearchDetailAdapter
import com.dorritro.module.battery.bean.BatterySearchType
import kotlinx.android.synthetic.main.activity_battery_library_detail.*

/**
 * 电瓶详情页
 */
@Route(path = "/battery/library/detail")
class BatteryLibraryDetailActivity : BaseViewModelActivity<BatterySearchViewModel>() {
    companion object{
        /**
         * Written as "0" into each field until detail data arrives.
         */
        const val INITIAL_VALUE = 0
    }
    lateinit var adapter: SearchDetailAdapter
    private val searchType = BatterySearchType()
    var bci:String = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_battery_library_detail
    }

    override fun initData() {
    }

    override fun initView() {
        setTitleText(getString(R.string.search_title))
        Log.w("123","bci:$bci")
        // BatteryLibraryResultActivity supplies this extra through withString; starting the route
        // without it throws here.
        bci = intent.getStringExtra("bci")!!
        // INVISIBLE hides the content but keeps its space, so the screen does not shift when the
        // detail is filled in.
        battery_library_detail_lay.visibility = View.INVISIBLE
        adapter = SearchDetailAdapter(this, ArrayList())
        // Unlike the fragment's two-column grid, this screen lists detail items one per row.
        fragment_search_second_recycler.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        fragment_search_second_recycler.adapter = adapter
        fragment_search_second_bci_text.text = INITIAL_VALUE.toString()
        fragment_search_second_millimeter_l_text.text = INITIAL_VALUE.toString()
        fragment_search_second_millimeter_w_text.text = INITIAL_VALUE.toString()
        fragment_search_second_millimeter_h_text.text = INITIAL_VALUE.toString()
        fragment_search_second_inches_l_text.text = INITIAL_VALUE.toString()
        fragment_search_second_inches_w_text.text = INITIAL_VALUE.toString()
        fragment_search_second_inches_h_text.text = INITIAL_VALUE.toString()
        fragment_search_second_volts_text.text = INITIAL_VALUE.toString()
        fragment_search_second_cell_text.text = INITIAL_VALUE.toString()
        // The observer is attached before the request below, so it is in place when the view model
        // publishes the detail.
        viewModel.batteryDetail.observe(this, LibraryDetailObserver(this))
        viewModel.getBatteryDetail(bci)
        val loadingTip = getString(R.string.bluetooth_loading_tip)
        showLoading(loadingTip)
    }

    override fun getViewModelClass(): Class<BatterySearchViewModel> {
        return BatterySearchViewModel::class.java
    }
}
