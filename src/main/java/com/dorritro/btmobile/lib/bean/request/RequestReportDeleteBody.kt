/*
 * Delete request naming test reports by string id; modelId defaults to 149.
 */
package com.dorritro.btmobile.lib.bean.request

data class RequestReportDeleteBody(
    val testReportIds: List<String>,
    val modelId: Int = 149,
)
