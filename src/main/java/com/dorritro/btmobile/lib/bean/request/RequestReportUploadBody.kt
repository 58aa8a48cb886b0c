/*
 * Report upload body with serial, test info and time; modelId and reportType default.
 */
package com.dorritro.btmobile.lib.bean.request

data class RequestReportUploadBody(
    val sn: String,
    val testInfo: String,
    val testTime: String,
    val modelId: Int = 149,
    val reportType: Int = 1,
)
