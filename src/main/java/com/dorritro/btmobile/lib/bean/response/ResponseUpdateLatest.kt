package com.dorritro.btmobile.lib.bean.response

/**
 * 最新版本
 */
data class ResponseUpdateLatest(
        val authorization: String,
        val expiration: Long,
        val size: Int,
        val url: String
)
