package com.dorritro.btmobile.lib.bean.response

/**
 * testReportStatus is an Int while status is a String; every field is required.
 */
data class ResponseReportData(
    val sn: String,//序列号
    val testInfo: String,//报告相关信息
    val testReportId: String,//报告 id
    val testReportStatus: Int,//报告状态
    val testTime: String,//检测时间
    val uploadTime: String,//上传时间
    val status: String,
    val url: String,//报告地址
)
