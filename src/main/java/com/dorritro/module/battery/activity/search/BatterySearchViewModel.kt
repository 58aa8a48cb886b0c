/*
 * Drives a cascading vehicle battery lookup: vehicle type, then make, model and year, then the
 * matching battery group list and one battery's detail. Each step launches a coroutine in
 * viewModelScope, calls BatteryRepository, turns the response entries into SearchTypeBean.Data
 * key/name pairs and posts them to its own SingleLiveEvent. The screen must call the steps in
 * order, because each one needs the Data chosen in the earlier steps. deleteOldDB separately
 * removes a legacy database file on older app versions.
 */
package com.dorritro.module.battery.activity.search

import android.content.Context
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.AppUtils
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.lib.bean.response.ResponseBatteryCarDetail
import com.dorritro.btmobile.lib.bean.response.ResponseBatteryCarList
import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.btmobile.lib.repository.BatteryRepository
import com.dorritro.btmobile.lib.utils.SingleLiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BatterySearchViewModel : BaseViewModel() {

    private val repository : BatteryRepository = BatteryRepository()

    /**
     * Each stage has its own event, so an observer knows which selector a posted list belongs to.
     */
    val typeList = SingleLiveEvent<SearchTypeBean>()
    val makeList = SingleLiveEvent<SearchTypeBean>()
    val modelList = SingleLiveEvent<SearchTypeBean>()
    val yearList = SingleLiveEvent<SearchTypeBean>()

    val groupList = SingleLiveEvent<ArrayList<ResponseBatteryCarList>>()
    val batteryDetail = SingleLiveEvent<ResponseBatteryCarDetail>()


    init {
        SingleLiveEvent<Any>()
    }

fun deleteOldDB(cxt: Context) {//删除老的数据库文件
    viewModelScope.launch(Dispatchers.IO) {
        // The check is inclusive: version code 1700 deletes the file, while 1701 skips it.
        if(AppUtils.getAppVersionCode() <= 1700){
            // deleteDatabase returns true only if the file existed and was removed, so the log
            // line appears only on a real deletion.
            val r =cxt.deleteDatabase("BTMobilePros.db")
            if(r){
                Log.w("123","删除数据表成功")
            }
        }
    }

}

    /**
     * 获取电池详情
     */
    fun getBatteryDetail(batteryId : String) {
        // These coroutines run on viewModelScope's default dispatcher and are cancelled when the
        // ViewModel is cleared, while postValue delivers the result to observers on the main
        // thread.
        viewModelScope.launch {
            val response = repository.getBatteryDetail(batteryId)
            batteryDetail.postValue(response.data)
        }
    }

    /**
     * 获取电池组号
     */
    fun getGroupNo(carType: SearchTypeBean.Data, carMake: SearchTypeBean.Data, carModel: SearchTypeBean.Data, carYear: SearchTypeBean.Data) {
        viewModelScope.launch {
            // Year is passed by its name, not its key, because getYear stores the model detail id
            // as each year's key.
            val response = repository.searchBatteryList(
                    carType.key,
                    carMake.key,
                    carModel.key,
                    carYear.name)
            // A null data field posts null rather than an empty list.
            groupList.postValue(response.data as ArrayList<ResponseBatteryCarList>?)
        }
    }

    /**
     * 获取品牌
     */
    fun getMake(carType: SearchTypeBean.Data) {
        viewModelScope.launch {
            val response = repository.getMake2(carType.key)
            val searchTypeBean = SearchTypeBean()
            // If data is null, an empty bean is still posted, so the selector is cleared instead
            // of keeping stale entries.
            response.data?.forEach {
                searchTypeBean.list.add(SearchTypeBean.Data(it.carBrandDetailId,it.carBrandName))
            }
            makeList.postValue(searchTypeBean)
        }
    }
    /**
     * 获取车型
     */
    fun getModel(carType: SearchTypeBean.Data, carMake: SearchTypeBean.Data) {
        viewModelScope.launch {
            val response = repository.getMake3(carType.key, carMake.key)
            val searchTypeBean = SearchTypeBean()
            response.data?.forEach {
                searchTypeBean.list.add(SearchTypeBean.Data(it.carModelDetailId,it.carModelName))
            }
            modelList.postValue(searchTypeBean)
        }
    }

    /**
     * 获取年份
     */
    fun getYear(carType: SearchTypeBean.Data, carMake: SearchTypeBean.Data, carModel: SearchTypeBean.Data) {
        viewModelScope.launch {
            val response = repository.getMake4(carType.key, carMake.key, carModel.key)
            val searchTypeBean = SearchTypeBean()
            response.data?.forEach {
                searchTypeBean.list.add(SearchTypeBean.Data(it.carModelDetailId,it.carYear))
            }
            yearList.postValue(searchTypeBean)
        }
    }

    /**
     * 获取车辆类型
     */
    fun getType() {
        viewModelScope.launch {
            // The argument-free call fetches vehicle categories, the first stage of the cascade.
            val response = repository.getMake()
            val searchTypeBean = SearchTypeBean()
            response.data?.forEach {
                searchTypeBean.list.add(SearchTypeBean.Data(it.carCategoryDetailId,it.carCategoryName))
            }
            typeList.postValue(searchTypeBean)
        }
    }
}
