/*
 * Holds one page of report query results: the current page, the page size, the total and that
 * page's records.
 */
package com.dorritro.btmobile.lib.bean.response

data class ResponseReportQuery(
    val current: Int,//当前页
    val size: Int,//每页数量
    val total: Int,//总数
    val records: ArrayList<ResponseReportData>,
)
