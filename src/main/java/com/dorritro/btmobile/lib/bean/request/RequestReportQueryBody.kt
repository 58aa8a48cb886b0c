/*
 * Paged report query by serial number and report id; status, modelId and languageId fall back to
 * fixed defaults.
 */
package com.dorritro.btmobile.lib.bean.request

data class RequestReportQueryBody(
    val current: Int,
    val size: Int,
    val status: Int = 1,
    val sn: String,
    val testReportId: String,
    val modelId: Int = 149,
    val languageId: Int = 7,
)
