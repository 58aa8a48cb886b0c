/*
 * Request body holding a single integer car type for the battery brand search.
 */
package com.dorritro.btmobile.lib.bean.request

data class RequestSearchBatteryBrandBody(
    val carType: Int,//车型
)
