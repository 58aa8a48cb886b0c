/*
 * Builds a signed URL for a package's detail endpoint and fetches it through the base-host
 * AppApiService.
 */
package com.dorritro.btmobile.lib.http.repository

import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.bean.battery.BatteryJsonType
import com.dorritro.btmobile.lib.http.AppApiService
import com.dorritro.btmobile.lib.http.RetrofitConfig
import com.dorritro.btmobile.lib.http.tool.SignTool

suspend fun getPackageDescribe(packageId: Int) = run {
    // A sorted map hands the parameters to the signer in key order, "id" before "languageId",
    // whatever order they were inserted in.
    val params = sortedMapOf<String, String>().apply {
        //商品id
        put("id", packageId.toString())
        //语言id
        put("languageId", BatteryJsonType.getLanguageCode().toString())
    }
    //拼接签名sign
    val signParam = SignTool.buildSignedUrl(
        "${SPUtils.getInstance().getString("base_host", "https://api.service.example/")}api/v1/user/deviceSoftOut/detail",
        params
    )
    val service = RetrofitConfig.createBaseHostService(AppApiService::class.java)
    return@run service.getPackageDetail(signParam)
}
