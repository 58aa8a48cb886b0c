/*
 * Records each voltage reading on the charging fragment. While the low-voltage tip dialog is open,
 * it either refreshes that dialog or closes it.
 */
package app.system.fragment

import androidx.lifecycle.Observer
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.system.fragment.SystemChargingFragment

class ChargingVoltageObserver(
    private val fragment: SystemChargingFragment
) : Observer<Float?> {

    override fun onChanged(t: Float?) {
        fragment.batteryVoltage = t!!
        if (fragment.volTipDialog != null && fragment.volTipDialog!!.isShowing) {
            // A reading of 12.1 rewrites the message with the new value. A reading of 12.5 or more
            // dismisses the dialog and nulls the field, so the check above fails on later readings
            // and charging starts only once.
            if (fragment.batteryVoltage < 12.5f) {
                fragment.volTipDialog!!.messageText.text =
                    fragment.getString(R.string.charging_step1_middle_tip, fragment.batteryVoltage)
            } else {
                fragment.volTipDialog!!.dismiss()
                fragment.volTipDialog = null
                fragment.startCharging()
            }
        }
    }
}
