/*
 * Runnable that, when run, shows the second-step dialog of a SystemBatteryFragment.
 */
package app.system.fragment

import com.dorritro.module.battery.activity.system.fragment.SystemBatteryFragment

class BatteryResetRunnable(
    private val fragment: SystemBatteryFragment
) : Runnable {

    override fun run() {
        fragment.showStep2Dialog()
    }
}
