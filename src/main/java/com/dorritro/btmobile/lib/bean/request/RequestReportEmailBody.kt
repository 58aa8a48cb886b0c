/*
 * Request body that sends one file URL to one email address with a subject line.
 */
package com.dorritro.btmobile.lib.bean.request

data class RequestReportEmailBody(
    val fileUrl: String,
    val toEmail: String,
    val emailSubject: String,
)
