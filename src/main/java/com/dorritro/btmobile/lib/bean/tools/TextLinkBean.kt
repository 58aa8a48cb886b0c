/*
 * Immutable data class pairing a text key with a link string.
 */
package com.dorritro.btmobile.lib.bean.tools

data class TextLinkBean(
    val key: String,
    val link: String
)
