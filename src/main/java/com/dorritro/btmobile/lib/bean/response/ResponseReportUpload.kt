package com.dorritro.btmobile.lib.bean.response

/**
 * 服务器返回的报告URL和其对应的MD5.
 */
data class ResponseReportUpload(var url: String, var md5:String)
