// Stand-in for RxHttp (com.github.liujingxing.rxhttp), not served here: the GET request builder
// with headers that the download code calls; the request itself is made by OkHttp.
package rxhttp.wrapper.param

import okhttp3.Request

class RxHttp private constructor(val url: String) {
    val headers = LinkedHashMap<String, String>()

    fun addHeader(key: String, value: String): RxHttp = apply { headers[key] = value }

    fun buildRequest(): Request = Request.Builder().url(url).apply { headers.forEach { (k, v) -> addHeader(k, v) } }.build()

    companion object {
        @JvmStatic
        fun get(url: String): RxHttp = RxHttp(url)
    }
}
