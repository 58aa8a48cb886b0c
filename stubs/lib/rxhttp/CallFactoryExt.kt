// Stand-in for RxHttp's coroutine download (rxhttp.toDownloadFlow), handing on to OkHttp: streams
// the body to destPath (appending when asked and a partial file exists), reports progress, and
// emits destPath once done; HTTP errors end the flow with an exception.
package rxhttp

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.OkHttpClient
import rxhttp.wrapper.entity.Progress
import rxhttp.wrapper.param.RxHttp

private val client by lazy { OkHttpClient() }

fun RxHttp.toDownloadFlow(
    destPath: String,
    append: Boolean = false,
    progress: (suspend (Progress) -> Unit)? = null
): Flow<String> = flow {
    val file = File(destPath)
    val offset = if (append && file.exists()) file.length() else 0L
    var request = buildRequest()
    if (offset > 0) request = request.newBuilder().header("Range", "bytes=$offset-").build()
    client.newCall(request).execute().use { resp ->
        if (!resp.isSuccessful) throw IOException("HTTP ${resp.code()} ${resp.message()}")
        val body = resp.body() ?: throw IOException("empty body")
        val keep = offset > 0 && resp.code() == 206
        val total = body.contentLength().let { if (it < 0) -1L else it + (if (keep) offset else 0L) }
        var done = if (keep) offset else 0L
        file.parentFile?.mkdirs()
        FileOutputStream(file, keep).use { out ->
            val buf = ByteArray(8192)
            val input = body.byteStream()
            var last = -1
            while (true) {
                val n = input.read(buf)
                if (n < 0) break
                out.write(buf, 0, n)
                done += n
                val pct = if (total > 0) (done * 100 / total).toInt() else 0
                if (pct != last) { last = pct; progress?.invoke(Progress(pct, done, total)) }
            }
        }
    }
    emit(destPath)
}.flowOn(Dispatchers.IO)
