/*
 * Request body carrying the message log numbers for a read request, as strings.
 */
package com.dorritro.btmobile.lib.bean.request

data class RequestMessageReadBody(
    val msgLogNums: List<String>
)
