/*
 * Email registration request with validation code, password and its confirmation, all mutable.
 */
package com.dorritro.btmobile.lib.bean.request

data class RequestRegisterEmailEntity(
    var email: String,
    var validateCode: String,
    var password: String,
    var confirmPassword: String
)
