package com.dorritro.btmobile.lib.service.bean

/**
 * [DownloadService]监听事件类
 */
data class DownloadServiceEvent(
    /**
     * 要执行的动作
     */
    val action: Int,
)
