/*
 * Holds the app update answer. Every field has a default, so absent values stay null or 0 and the
 * class can be built with no arguments.
 */
package com.dorritro.btmobile.lib.bean.json

/** App update info (LMS AppInfoBean JSON). */
data class CheckVersionJson(
    val versionNo: String? = null,
    val versionCode: Long = 0,
    val googleVerCode: Long = 0,
    val forcedUpgradeFlag: String? = null,
    val downloadPackageUrl: String? = null,
    val downloadPageUrl: String? = null,
    val softConfigOtherTypeVOList: List<SoftConfigOtherType>? = null
) {
    /**
     * One text entry of softConfigOtherTypeVOList, typed by descType.
     */
    data class SoftConfigOtherType(val descType: Int = 0, val textDescription: String? = null)
}
