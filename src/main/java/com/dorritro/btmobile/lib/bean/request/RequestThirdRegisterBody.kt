package com.dorritro.btmobile.lib.bean.request

/** 三方绑定/注册请求体 */
data class RequestThirdRegisterBody(
    val thirdType: Int, val openId: String, val nickname: String, val avatarUrl: String, val email: String, val account: String
)
