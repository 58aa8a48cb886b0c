/*
 * Immutable data class pairing an integer code with a message string.
 */
package com.dorritro.btmobile.lib.bean.tools

data class ShareResultBean(
    val code: Int,
    val msg: String
)
