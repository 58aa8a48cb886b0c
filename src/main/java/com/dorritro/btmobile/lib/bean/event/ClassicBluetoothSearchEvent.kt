package com.dorritro.btmobile.lib.bean.event

import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.SearchResult

/** 500: one device found (result, count); 501: search finished (bonded and found lists). */
data class ClassicBluetoothSearchEvent(
    val type: Int,
    val result: SearchResult?,
    val count: Int?,
    val bondedList: List<SearchResult>?,
    val list: List<SearchResult>?
)
