/*
 * Pairs a list of OtherExplain entries with a single SoftConfig for one package.
 */
package com.dorritro.btmobile.lib.bean.response

data class ResponsePackageDetail(
    val otherExplain: List<OtherExplain>,
    val softConfig: SoftConfig,
)
