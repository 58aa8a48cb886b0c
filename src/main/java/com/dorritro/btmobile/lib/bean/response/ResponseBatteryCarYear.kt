package com.dorritro.btmobile.lib.bean.response

/** One model year; carModelDetailId is the model row it belongs to. */
data class ResponseBatteryCarYear(val carModelDetailId: Int = 0, val carYear: String = "")
