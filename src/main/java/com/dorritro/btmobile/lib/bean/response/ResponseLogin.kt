package com.dorritro.btmobile.lib.bean.response

/**
 * 登录/Bearer token响应实体
 */
data class ResponseLogin(
    val access_token:String,
    val refresh_token:String,
    val expires_in:String,
    val user_id:String,
    val code: Int,
    val msg : String,
)
