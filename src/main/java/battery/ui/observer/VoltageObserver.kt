/*
 * Checks each posted voltage reading against limits that depend on the connected device's
 * bluetoothType, and either submits the selected values or shows a dialog. Readings that are too
 * low or too high show a tip dialog whose confirm closes the screen. A merely low reading instead
 * offers a retry that restarts the voltage test, reconnecting the saved device if the link is
 * down, while cancel closes the screen.
 */
package battery.ui.observer

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.battery.BatteryTestActivity
import app.util.AppUtils

/**
 * 实时电压
 */
class VoltageObserver (val activity: BatteryTestActivity) : Observer<Any> {
  override fun onChanged(t: Any?) {
    val voltage = t as Float
    // Type 3 uses stricter limits: below 8 exits, 8 up to 12 offers retry, 13.3 through 15 warns,
    // above 15 exits, and 12 up to 13.3 submits; for example, 12.5 submits while 14 only warns.
    if (BaseApplication.instance.bluetoothType == 3) {
      if (voltage < 8) {
        AppUtils.createTipDialogBuilder(activity, activity).run {
          setMessageRes(R.string.tip_voltage_very_low2)
          setConfirmRes(R.string.app_confirm) {
            activity.finish()
          }
          build()
        }.run {
          show()
        }
      } else if (voltage < 12) {
        AppUtils.createTipDialogBuilder(activity, activity).run {
          setMessageRes(R.string.tip_voltage_low)
          setConfirmRes(R.string.app_confirm) {
            activity.viewModel.startVoltageTest()
            if (!BaseApplication.instance.isConnected()) {
              BaseApplication.instance.connectDevice?.let { BaseApplication.instance.connectBluetooth(it) }
            }
            activity.showLoading()
          }
          setCancelRes(R.string.app_cancel) {
            activity.finish()
          }
          build()
        }.run {
          show()
        }
      }
      else if (voltage >= 13.3f && voltage <= 15) {
        // This warning only dismisses itself, so the reading is neither submitted nor retried; a
        // reading of exactly 15 lands here, not in the high branch.
        activity.hideLoading()
        MsgDialog.Builder(activity).run {
          setMessageRes(R.string.tip_voltage_little_high)
          iconRes=R.drawable.ic_tip_error_svg
          setClickListener { dialog ->
                dialog.dismiss()
          }
          build()
        }.run {
          show()
        }
      }
      else if (voltage > 15) {
        AppUtils.createTipDialogBuilder(activity, activity).run {
          setMessageRes(R.string.tip_voltage_high)
          setConfirmRes(R.string.app_confirm) {
            activity.finish()
          }
          build()
        }.run {
          show()
        }
      }
      else {
        activity.submitSelectedValues()
      }
    } else {
      // Other types: below 6 exits, 6 up to 12 offers retry, above 15 exits, and 12 through 15
      // submits; for example, 13.5 submits.
      if (voltage < 6) {
        AppUtils.createTipDialogBuilder(activity, activity).run {
          setMessageRes(R.string.tip_voltage_very_low)
          setConfirmRes(R.string.app_confirm) {
            activity.finish()
          }
          build()
        }.run {
          show()
        }
      } else if (voltage < 12) {
        AppUtils.createTipDialogBuilder(activity, activity).run {
          setMessageRes(R.string.tip_voltage_low)
          setConfirmRes(R.string.app_confirm) {
            activity.viewModel.startVoltageTest()
            if (!BaseApplication.instance.isConnected()) {
              BaseApplication.instance.connectDevice?.let { BaseApplication.instance.connectBluetooth(it) }
            }
            activity.showLoading()
          }
          setCancelRes(R.string.app_cancel) {
            activity.finish()
          }
          build()
        }.run {
          show()
        }
      }
      else if (voltage > 15) {
        AppUtils.createTipDialogBuilder(activity, activity).run {
          setMessageRes(R.string.tip_voltage_high)
          setConfirmRes(R.string.app_confirm) {
            activity.finish()
          }
          build()
        }.run {
          show()
        }
      }
      else {
        activity.submitSelectedValues()
      }
    }
  }
}
