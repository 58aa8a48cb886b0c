package com.dorritro.btmobile.lib.bean.request

/** 修改密码请求体，密码已加密 */
data class RequestUpdatePassBody(val newPassword: String, val confirmPassword: String, val code: String)
