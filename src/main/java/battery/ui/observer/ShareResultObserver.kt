/*
 * Clears the loading state and reports each share outcome: code 1 shows its message as success,
 * and any other code shows it as an error.
 */
package battery.ui.observer

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.tools.ShareResultBean
import com.dorritro.module.battery.activity.battery.BatteryTestResultActivity

/**
 * 共享结果
 */
class ShareResultObserver(val activity: BatteryTestResultActivity) : Observer<Any> {
  override fun onChanged(t: Any?) {
    activity.hideLoading()
    val share = t as ShareResultBean
    if (share.code == 1) {
      activity.showSuccessMsg(share.msg)
    } else {
      activity.showErrorMsg(share.msg)
    }
  }
}
