package com.dorritro.btmobile.lib.bean.request

/** 忘记密码请求体，密码已加密 */
data class RequestForgetPassBody(val account: String, val code: String, val newPassword: String, val confirmPassword: String)
