/*
 * Passes a version-check reply to a thread waiting on the latch, storing bean.data parsed as
 * CheckVersionJson in the Ref when bean.code is 2000.
 */
package app.update.callback

import com.elvishew.xlog.XLog
import com.google.gson.Gson
import com.dorritro.btmobile.lib.bean.json.CheckVersionJson
import com.dorritro.lms.sdk.bean.CommonBean
import com.dorritro.lms.sdk.listener.ICommonCallback
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class VersionCheckCallback(
        private val result: Ref.ObjectRef<CheckVersionJson?>,
        private val latch: CountDownLatch
) : ICommonCallback {
    override fun callback(bean: CommonBean) {
        try {
            if (bean.code == 2000) {
                result.element = Gson().fromJson(bean.data, CheckVersionJson::class.java)
            }
        } catch (e: Exception) {
            XLog.e("version json解析异常: ${e.message}")
        }
        // Outside the try, so the waiter is released on any code or parse failure, with the result
        // left unchanged.
        latch.countDown()
    }

}
