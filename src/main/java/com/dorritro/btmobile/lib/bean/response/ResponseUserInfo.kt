/*
 * Holds one user's profile as read-only values; as a data class, its equality, hashing, toString
 * and copy use all seventeen properties.
 */
package com.dorritro.btmobile.lib.bean.response

data class ResponseUserInfo(
        val birthday: String,
        val createTime: Long,
        val createUserId: Int,
        val delFlag: Int,
        val email: String,
        val faceUrl: String,
        val fbBindKey: String,
        val id: Int,
        val lockFlag: Int,
        val name: String,
        val pwd: String,
        val remark: String,
        val sex: Int,
        val twitterBindKey: String,
        val updateTime: Long,
        val updateUserId: String,
        val wxBindKey: String
)
