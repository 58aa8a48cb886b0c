package com.dorritro.btmobile.lib.bean.request

/** Battery detail lookup by BCI group id. */
data class RequestBatteryDetailBody(val id: String, val languageId: String)
