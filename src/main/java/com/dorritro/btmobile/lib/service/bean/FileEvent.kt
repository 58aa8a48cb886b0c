package com.dorritro.btmobile.lib.service.bean

/**
 * [DownloadService]监听到任务下载进度 msg
 */
data class FileEvent(
    /** 显示的操作类型 */
    val action: Int,
    val url: String,
    /** 文件路径 */
    val filePath: String = "",
    /** 进度 */
    val percent: Int = 0
)
