package com.dorritro.btmobile.lib.bean.event

/**
 * 版本信息事件.
 */
data class VersionEvent(
    /**
     * 更新状态
     */
    val upgradeFlag: Int,
    /**
     * 描述
     */
    val description: String,
    /**
     * 版本下载地址
     */
    val url: String,
    /**
     * 版本号
     */
    val version: String
)
