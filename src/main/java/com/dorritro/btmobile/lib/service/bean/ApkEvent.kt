package com.dorritro.btmobile.lib.service.bean

/**
 * 升级应用 msg
 */
data class ApkEvent(
    /** 升级地址 */
    val url: String,
    /** 版本号 */
    val code: Int,
)
