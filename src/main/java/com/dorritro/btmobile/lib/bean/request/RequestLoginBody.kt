/*
 * Login request body where email is required but the password may be null.
 */
package com.dorritro.btmobile.lib.bean.request

data class RequestLoginBody(var email: String, var pwd: String?)
