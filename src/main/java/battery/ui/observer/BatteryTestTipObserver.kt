/*
 * Turns each test tip posted to the battery test screen into a prompt chosen by the tip's code,
 * after clearing the loading state.
 */
package battery.ui.observer

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.battery.BatteryTestActivity
import com.dorritro.module.battery.bean.BatteryTestTip

class BatteryTestTipObserver(val activity: BatteryTestActivity) : Observer<Any> {
  override fun onChanged(t: Any?) {
    // A null or non-tip value throws on this cast.
    val tip = t as BatteryTestTip
    activity.hideLoading()
    when (tip.code) {
      // 测试出错，提示后可重试
      1002 -> {
        activity.hideLoading()
        activity.showErrorMsg(tip.msg) {
          // Retry restarts the voltage test only when connected; otherwise it reconnects the saved
          // device, if there is one, and does not restart the test.
          if (BaseApplication.instance.isConnected()) {
            activity.viewModel.startVoltageTest()
            activity.showLoading()
          } else {
            BaseApplication.instance.connectDevice?.let { BaseApplication.instance.connectBluetooth(it) }
          }
        }
      }

      // 设备错误，提示后退出
      5001 -> {
        activity.exiting = true
        TipDialog.Builder(activity).run {
          setMessageRes(R.string.bluetooth_device_error)
          setConfirmRes(R.string.app_confirm) {
            activity.finish()
          }
          build()
        }.run {
          show()
        }
      }
      else -> {
        // Other codes show their message unless the disconnect dialog exists and is showing.
        if (activity.disconnectDialog == null || !activity.disconnectDialog!!.isShowing) {
          activity.showErrorMsg(tip.msg)
        }
      }
    }
  }
}
