package com.dorritro.btmobile.lib.bean.request

/** 反馈问题请求体 */
data class RequestFeedbackBody(val content: String, val contact: String, val type: String?)
