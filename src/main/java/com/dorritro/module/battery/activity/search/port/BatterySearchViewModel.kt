/*
 * Drives a step-by-step battery search by vehicle. Each step asks BatteryRepository for options,
 * narrowed by the keys picked in the earlier steps. It turns the rows into a SearchTypeBean of
 * key/name pairs and posts that to the step's own SingleLiveEvent for the UI. Calls follow the
 * order type, make, model, year, then getGroupNo, since each one takes the selections from the
 * steps before it. All requests run in viewModelScope, so they are cancelled when the ViewModel is
 * cleared.
 */
package com.dorritro.module.battery.activity.search.port

import androidx.lifecycle.viewModelScope
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.lib.bean.response.ResponseBatteryCarList
import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.btmobile.lib.repository.BatteryRepository
import com.dorritro.btmobile.lib.utils.SingleLiveEvent
import kotlinx.coroutines.launch

class BatterySearchViewModel : BaseViewModel() {
    val repository = BatteryRepository()
    val typeLiveData = SingleLiveEvent<SearchTypeBean>()
    val makeLiveData = SingleLiveEvent<SearchTypeBean>()
    val modelLiveData = SingleLiveEvent<SearchTypeBean>()
    val yearLiveData = SingleLiveEvent<SearchTypeBean>()
    val carListLiveData = SingleLiveEvent<ArrayList<ResponseBatteryCarList>>()
    val noDataLiveData = SingleLiveEvent<Any>()
    val searchFirstLiveData = SingleLiveEvent<Any>()

    /**
     * 获取车辆类型
     */
    fun getType() {
        viewModelScope.launch {
            val response = repository.getMake()
            val bean = SearchTypeBean()
            // When response.data is null, the empty bean is still posted, so observers get an
            // empty list rather than no update.
            response.data?.forEach {
                bean.list.add(SearchTypeBean.Data(it.carCategoryDetailId, it.carCategoryName))
            }
            typeLiveData.postValue(bean)
        }
    }

    /**
     * 获取车辆品牌
     */
    fun getMake(typeSelection: SearchTypeBean.Data) {
        viewModelScope.launch {
            val response = repository.getMake2(typeSelection.key)
            val bean = SearchTypeBean()
            response.data?.forEach {
                bean.list.add(SearchTypeBean.Data(it.carBrandDetailId, it.carBrandName))
            }
            makeLiveData.postValue(bean)
        }
    }
    /**
     * 获取车辆型号
     */
    fun getModel(typeSelection: SearchTypeBean.Data, makeSelection: SearchTypeBean.Data) {
        viewModelScope.launch {
            // Each step passes all the keys picked before it: getMake2 gets the type, getMake3
            // adds the make, and getMake4 adds the model.
            val response = repository.getMake3(typeSelection.key,makeSelection.key)
            val bean = SearchTypeBean()
            response.data?.forEach {
                bean.list.add(SearchTypeBean.Data(it.carModelDetailId, it.carModelName))
            }
            modelLiveData.postValue(bean)
        }
    }
    /**
     * 获取车辆年份
     */
    fun getYear(typeSelection: SearchTypeBean.Data, makeSelection: SearchTypeBean.Data, modelSelection: SearchTypeBean.Data) {
        viewModelScope.launch {
            val response = repository.getMake4(typeSelection.key,makeSelection.key,modelSelection.key)
            val bean = SearchTypeBean()
            response.data?.forEach {
                // Year entries use carModelDetailId as their key and carYear as their name;
                // getGroupNo later sends yearSelection.name, the year text, rather than this key.
                bean.list.add(SearchTypeBean.Data(it.carModelDetailId, it.carYear))
            }
            yearLiveData.postValue(bean)
        }
    }
    /**
     * 获取最终结果
     */
    fun getGroupNo(typeSelection: SearchTypeBean.Data, makeSelection: SearchTypeBean.Data, modelSelection: SearchTypeBean.Data, yearSelection: SearchTypeBean.Data) {
        viewModelScope.launch {
            val response = repository.searchBatteryList(typeSelection.key, makeSelection.key, modelSelection.key, yearSelection.name)
            // The result list is posted as it comes back, without the SearchTypeBean conversion
            // the selector steps use.
            carListLiveData.postValue(response.data)
        }
    }
}
