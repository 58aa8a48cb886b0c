package com.dorritro.btmobile.lib.bean.response

/** One vehicle model of a brand. */
data class ResponseBatteryCarModel(val carModelDetailId: Int = 0, val carModelName: String = "")
