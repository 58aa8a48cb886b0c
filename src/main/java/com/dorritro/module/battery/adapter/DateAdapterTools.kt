package com.dorritro.module.battery.adapter

import com.dorritro.btmobile.lib.bean.adapter.BatterySearchBean
import com.dorritro.btmobile.lib.bean.response.ResponseBatteryCarList

/**
 * Turns the server's group list into the rows of the search and library lists.
 */
object DateAdapterTools {
    fun toSearchBeanList(list: List<ResponseBatteryCarList>): ArrayList<BatterySearchBean> =
        list.mapTo(ArrayList()) { BatterySearchBean(it.bciGroupNo) }
}
