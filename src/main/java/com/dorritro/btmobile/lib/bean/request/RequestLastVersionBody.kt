/*
 * Request body pairing a product type with a language; both strings are required.
 */
package com.dorritro.btmobile.lib.bean.request

data class RequestLastVersionBody(
    val productType: String,//产品不同，该值为不同值
    val language: String,
)
