/*
 * Immutable pair of an integer result code and a message string.
 */
package com.dorritro.module.user.model.bean

data class ForgetState(
    val code: Int,
    val msg:String
)
