package com.dorritro.btmobile.lib.bean.event

/**
 * 查询
 */
data class BatterySearchQueryEvent(
    val action:Int //0:查询（BATTERY_SEARCH），1：获取查询的条件（SEARCH_FILTER_CONDITION）
)
