/*
 * Holds one page of messages with a page number, a total and records, which default to an empty
 * list.
 */
package com.dorritro.btmobile.lib.bean.response

data class ResponseMessageList(val current:Int, val total:Int, val records:ArrayList<ResponseMessage> = arrayListOf())
