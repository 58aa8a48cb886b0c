/*
 * Runnable that calls the activity's stepEvent2 on whatever thread runs it.
 */
package battery.ui.observer

import com.dorritro.module.battery.activity.battery.BatteryTestActivity

/**
 * 打开步骤2的弹框
 */
class ShowStep2DialogRunnable(val activity: BatteryTestActivity) : Runnable {
  override fun run() {
    activity.stepEvent2()
  }
}
