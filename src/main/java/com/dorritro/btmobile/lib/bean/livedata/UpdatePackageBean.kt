package com.dorritro.btmobile.lib.bean.livedata

/** Firmware package / upgrade step (action code), with progress and the new version when done. */
data class UpdatePackageBean(val action: Int, val progress: Int = 0, val versionInfo: String = "")
