package com.dorritro.btmobile.lib.bean.livedata

/** Firmware check result shown by the upgrade screen. */
data class UpdateInfoBean(
    val hasUpdate: Boolean,
    val softCode: String,
    val info: String,
    val remoteVersion: String,
    val localVersion: String
)
