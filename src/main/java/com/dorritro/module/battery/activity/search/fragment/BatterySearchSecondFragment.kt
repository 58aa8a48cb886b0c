/*
 * Shows the details of one battery chosen by its bci. initViews reads the bci argument, hides the
 * data layout and puts a zero placeholder into every measurement field. It then observes the view
 * model's batteryDetail with SecondFragmentDetailObserver before asking the view model for that
 * bci's detail and showing a loading tip. Updating the view from the result is left to the
 * observer, and the back button is handled by BackClickListener.
 */
package com.dorritro.module.battery.activity.search.fragment

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.battery.search.fragment.observers.BackClickListener
import app.battery.search.fragment.observers.SecondFragmentDetailObserver
import com.dorritro.btmobile.lib.ktbase.BaseViewModelFragment
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.search.BatterySearchViewModel
import com.dorritro.module.battery.adapter.SearchDetailAdapter
import kotlinx.android.synthetic.main.fragment_battery_search_second.*

/**
 * 电瓶详情页面
 */
class BatterySearchSecondFragment : BaseViewModelFragment<BatterySearchViewModel>() {

    companion object{
        /**
         * Placeholder written as "0" into every text field until detail data is shown.
         */
        const val INITIAL_VALUE = 0
    }

    lateinit var adapter: SearchDetailAdapter
    var bci:String = ""

    override fun getViewModelClass(): Class<BatterySearchViewModel> {
        return BatterySearchViewModel::class.java
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_battery_search_second
    }
    override fun initViews() {
        // BatterySearchFirstFragment passes this argument when it navigates here; a missing or
        // null "bci" throws at this point.
        bci = requireArguments().getString("bci")!!
        // INVISIBLE keeps the layout's space reserved while its content is still the placeholder.
        fragment_search_second_data_lay.visibility = View.INVISIBLE
        adapter = SearchDetailAdapter(requireContext(), ArrayList())
        // Detail items are laid out two per row.
        fragment_search_second_recycler.layoutManager = GridLayoutManager(requireContext(),2)
        fragment_search_second_recycler.adapter = adapter
        //设置初始值
        fragment_search_second_bci_text.text = INITIAL_VALUE.toString()
        fragment_search_second_millimeter_l_text.text = INITIAL_VALUE.toString()
        fragment_search_second_millimeter_w_text.text = INITIAL_VALUE.toString()
        fragment_search_second_millimeter_h_text.text = INITIAL_VALUE.toString()
        fragment_search_second_inches_l_text.text = INITIAL_VALUE.toString()
        fragment_search_second_inches_w_text.text = INITIAL_VALUE.toString()
        fragment_search_second_inches_h_text.text = INITIAL_VALUE.toString()
        fragment_search_second_volts_text.text = INITIAL_VALUE.toString()
        fragment_search_second_cell_text.text = INITIAL_VALUE.toString()
        // The observer is attached before getBatteryDetail is called, so it is already in place
        // when the view model publishes the result.
        viewModel.batteryDetail.observe(this, SecondFragmentDetailObserver(this))
        viewModel.getBatteryDetail(bci)
        val loadingTip = getString(R.string.bluetooth_loading_tip)
        showLoading(loadingTip)
        fragment_search_second_back.setOnClickListener(BackClickListener(this))
    }

    override fun onShow() {

    }
}
