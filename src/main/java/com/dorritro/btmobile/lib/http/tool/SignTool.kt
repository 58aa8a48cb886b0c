/*
 * Builds a signed URL: a timestamp, an app key and a random 16-character nonce join the key-sorted
 * parameters. These form the query string and, with the app secret appended, the input to the MD5
 * sign.
 */
package com.dorritro.btmobile.lib.http.tool

import com.dorritro.lms.sdk.utils.MD5Util
import java.security.SecureRandom
import java.util.Date
import java.util.SortedMap
import kotlin.random.asKotlinRandom

/**
 * 类描述: 签名工具
 */
object SignTool {
    fun sign(url: String):String{
        // The map starts empty, so the signed URL carries only appkey, nonceStr and timestamp, in
        // that key order.
        val hashMap = hashMapOf<String, String>().toSortedMap()
        return buildSignedUrl(url,hashMap)
    }

    fun buildSignedUrl(
        url: String,
        params: SortedMap<String, String>
    ):String {
        val timestamp = Date().time.toString()
        params["timestamp"] = timestamp
        params["appkey"] = "YOUR_APP_KEY"
        val appSecret = "YOUR_APP_SECRET"
        // 生成16位随机字母加数字
        val charPool : List<Char> = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        val random = SecureRandom().asKotlinRandom()
        val randomString = (1..16).map { charPool.random(random) }.joinToString("")
        params["nonceStr"] = randomString
        val strBuilder = StringBuilder()
        params.forEach { (k, v)  -> strBuilder.append("$k=$v").append("&") }
        // Captured before appSecret is appended, so the secret enters the hash but not the
        // returned URL; its trailing "&" lets "sign=" follow directly.
        val signUrl = strBuilder.toString()
        // 签名: 参数串拼接appSecret后取MD5
        val signBuffer = strBuilder.append("appSecret=$appSecret")
        val md5 = MD5Util.md5(signBuffer.toString())
        return url+"?"+signUrl + "sign="+md5
    }
}
