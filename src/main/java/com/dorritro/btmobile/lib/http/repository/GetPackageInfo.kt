/*
 * Posts a package name and version code to the update-check endpoint through a URL signed by
 * SignTool.
 */
package com.dorritro.btmobile.lib.http.repository

import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.bean.request.RequestUpdateLatestBody
import com.dorritro.btmobile.lib.http.AppApiService
import com.dorritro.btmobile.lib.http.RetrofitConfig
import com.dorritro.btmobile.lib.http.tool.SignTool

/**
 * Only the host varies, taken from the stored base_host preference with the default used when it
 * is unset. The result of checkLatestUpdate, the last expression, is returned.
 */
suspend fun getPackageInfo(packageName: String, versionCode: Int) = run {
    //拼接签名 固定路径
    val signParam = SignTool.sign(
        "${SPUtils.getInstance().getString("base_host", "https://api.service.example/")}api/v1/user/deviceSoftOut/getFileUrl"
    )

    val service = RetrofitConfig.createBaseHostService(AppApiService::class.java)
    val requestBody = RequestUpdateLatestBody(
        packageName,versionCode
    )
    service.checkLatestUpdate(signParam, requestBody)
}
