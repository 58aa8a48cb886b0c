package com.dorritro.btmobile.lib.bean.request

/** Body of deviceSoftOut/page: device serial, GMT time stamp, product type. */
data class RequestSnListBody(val sn: String, val ts: String, val productType: String)
