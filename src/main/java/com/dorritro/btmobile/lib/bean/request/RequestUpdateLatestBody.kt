package com.dorritro.btmobile.lib.bean.request

/** Body of deviceSoftOut/getFileUrl: the package asked for and the version held. */
data class RequestUpdateLatestBody(val packageName: String, val versionCode: Int)
