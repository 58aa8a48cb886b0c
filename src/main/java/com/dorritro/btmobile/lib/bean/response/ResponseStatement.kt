package com.dorritro.btmobile.lib.bean.response

/**
 * 返回的声明页面信息
 */
data class ResponseStatement(

    // 返回的声明页面 URL
    val pageUrl: String,
)
