/*
 * Holds one message entry; only isRead is a var, so the read state can change after construction.
 */
package com.dorritro.btmobile.lib.bean.response

data class ResponseMessage(val msgLogNum: String, val title: String = "", val summary: String = "", var isRead: Int, val sendGmtTime: String)
