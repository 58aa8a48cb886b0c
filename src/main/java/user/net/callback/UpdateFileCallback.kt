/*
 * Parses the SDK reply for an uploaded file's id, stores it in the shared ref, then releases one
 * latch count so a thread waiting on the latch can read fileId afterwards.
 */
package user.net.callback

import com.blankj.utilcode.util.GsonUtils
import com.elvishew.xlog.XLog
import com.dorritro.lms.sdk.bean.CommonBean
import com.dorritro.lms.sdk.listener.ICommonCallback
import com.dorritro.module.user.model.MessageViewModel
import java.util.Objects
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class UpdateFileCallback(
    val fileId: Ref.ObjectRef<String?>,
    val countDownLatch: CountDownLatch
) : ICommonCallback {
    override fun callback(bean: CommonBean) {
        try {
            //返回数据必须能解析为 UpdateFileBean
            fileId.element = Objects.requireNonNull(GsonUtils.fromJson(bean.data, MessageViewModel.UpdateFileBean::class.java)).id
        } catch (e: Exception) {
            XLog.d("解析异常: ${e.message}")
        }
        // countDown runs even when parsing fails, so the waiter is released with fileId left
        // unchanged.
        countDownLatch.countDown()
    }

}
