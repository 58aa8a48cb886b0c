package com.dorritro.btmobile.lib.bean.response

/** One vehicle brand of a category. */
data class ResponseBatteryCarBrand(val carBrandDetailId: Int = 0, val carBrandName: String = "")
