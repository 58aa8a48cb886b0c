package com.dorritro.btmobile.lib.bean.response

/** One BCI battery group fitting the chosen vehicle. */
data class ResponseBatteryCarList(val bciGroupNo: String = "")
