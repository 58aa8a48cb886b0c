/*
 * Receives a bind result, records success or an error text in the shared bind bean, then releases
 * the latch so a thread waiting on it can read that bean.
 */
package app.battery.upgrade

import com.blankj.utilcode.util.Utils

import com.dorritro.lms.sdk.bean.CommonBean
import com.dorritro.lms.sdk.listener.ICommonCallback
import com.dorritro.lms.sdk.utils.StringUtils
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.upgrade.BluetoothUpgradeViewModel

import java.util.concurrent.CountDownLatch

/**
 * 绑定结果回调
 */
class BindResultCallback(private val bindBean: BluetoothUpgradeViewModel.BindBean, private val latch: CountDownLatch): ICommonCallback {
    override fun callback(bean: CommonBean) {
        when (bean.code) {
            // Either of these two codes counts as success, and the tip is left unset.
            2000, 15109 -> {
                bindBean.result = true
            }
            60312 -> {
                bindBean.tip = Utils.getApp().getString(R.string.http_code_z60312)
            }
            else -> {
                // Any other code is turned into a message through the code-to-string lookup.
                bindBean.tip = StringUtils.getResString(Utils.getApp(), bean.code)
            }
        }
        // Counting down only after the fields are written lets the waiting thread see them set;
        // every branch reaches this once.
        latch.countDown()
    }
}
