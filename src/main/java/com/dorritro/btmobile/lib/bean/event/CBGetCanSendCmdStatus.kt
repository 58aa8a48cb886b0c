package com.dorritro.btmobile.lib.bean.event

/** Reply to CBQueryCanSendCmdStatus: whether the service accepts a command now. */
data class CBGetCanSendCmdStatus(val canSendCmdStatus: Boolean)
