/*
 * Runnable that calls the activity's stepEvent1 on whatever thread runs it.
 */
package battery.ui.observer

import com.dorritro.module.battery.activity.battery.BatteryTestActivity

/**
 * 打开步骤1的弹框
 */
class ShowStep1DialogRunnable(val activity: BatteryTestActivity) : Runnable {
  override fun run() {
      activity.stepEvent1()
  }
}
