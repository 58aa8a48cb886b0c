/*
 * Immutable data class holding one software configuration record; displayPosition and publishTime
 * are typed Any, so readers must check their runtime type before use.
 */
package com.dorritro.btmobile.lib.bean.response

data class SoftConfig(
    val displayPosition: Any,
    val displayPositionName: String,
    val forcedUpgradeFlag: Boolean,
    val id: Int,
    val mnemonics: String,
    val packageLang: String,
    val publishTime: Any,
    val softCode: String,
    val softCodeId: Int,
    val softName: String,
    val softType: String,
    val versionNo: String
)
