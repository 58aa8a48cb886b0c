/*
 * Event carrying the battery car list results of a search.
 */
package com.dorritro.btmobile.lib.bean.event

import com.dorritro.btmobile.lib.bean.response.ResponseBatteryCarList

data class BatterySearchEvent(val data: MutableList<ResponseBatteryCarList>)
