/*
 * Requests the package list for a device serial number from a fixed, signed endpoint, sending the
 * language code and a UTC timestamp in the body.
 */
package com.dorritro.btmobile.lib.http.repository

import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.bean.battery.BatteryJsonType
import com.dorritro.btmobile.lib.bean.request.RequestSnListBody
import com.dorritro.btmobile.lib.http.AppApiService
import com.dorritro.btmobile.lib.http.RetrofitConfig
import com.dorritro.btmobile.lib.http.tool.SignTool
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

suspend fun getPackageSnList(serialNumber: String) = run {
    //拼接签名 固定路径
    val signParam = SignTool.sign(
        "${SPUtils.getInstance().getString("base_host", "https://api.service.example/")}api/v1/user/deviceSoftOut/page"
    )
    val service = RetrofitConfig.createBaseHostService(AppApiService::class.java)
    //当前语言
    val lang = BatteryJsonType.getLanguageCode().toString()
    //当前时间（GMT）
    val date = Date()
    // A new formatter is built on each call, so this non-thread-safe class is never shared between
    // coroutines. The pattern gives 24-hour "yyyy-MM-dd HH:mm:ss" text.
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    // The zone is set before format, so the timestamp is UTC rather than the device's local time.
    dateFormat.timeZone = TimeZone.getTimeZone("GMT+00:00")
    val currentTs = dateFormat.format(date)
    val request = RequestSnListBody(
        sn = serialNumber,
        ts = currentTs,
        productType = lang,
    )
    return@run service.getSnInfo(signParam, request)
}
