/*
 * Runnable that, when run, shows the first-step dialog of a SystemBatteryFragment.
 */
package app.system.fragment

import com.dorritro.module.battery.activity.system.fragment.SystemBatteryFragment

class BatteryUpdateRunnable(
    private val fragment: SystemBatteryFragment
) : Runnable {

    override fun run() {
        fragment.showStep1Dialog()
    }
}
