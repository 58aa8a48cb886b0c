/*
 * Immutable result pairing a login success flag with a message string.
 */
package com.dorritro.module.user.model.bean

data class LoginState(
    val isLoginSuccess: Boolean,
    val msg: String,
)
