package com.dorritro.btmobile.lib.bean.request

/** 更新个人信息请求体 */
data class RequestUpdateUserInfoBody(val userName: String? = null, val url: String? = null)
