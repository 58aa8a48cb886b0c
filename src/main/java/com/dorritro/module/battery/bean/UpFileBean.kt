package com.dorritro.module.battery.bean

/** Reply of the LMS file upload: where the file now lives. */
data class UpFileBean(var url: String = "")
