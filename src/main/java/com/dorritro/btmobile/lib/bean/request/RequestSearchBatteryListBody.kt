package com.dorritro.btmobile.lib.bean.request

/** Battery groups for a vehicle: type, brand, model ids and the year text. */
data class RequestSearchBatteryListBody(val carType: Int, val brandId: Int, val modelId: Int, val year: String)
