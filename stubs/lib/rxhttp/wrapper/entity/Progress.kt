// Stand-in for RxHttp's download progress (rxhttp.wrapper.entity.Progress): percent and byte counts.
package rxhttp.wrapper.entity

data class Progress(val progress: Int, val currentSize: Long, val totalSize: Long)
