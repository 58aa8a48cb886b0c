package com.dorritro.btmobile.lib.bean.response

/** One vehicle category of the battery catalogue. */
data class ResponseBatteryCarType(val carCategoryDetailId: Int = 0, val carCategoryName: String = "")
