package app.battery.listener

import com.dorritro.btmobile.pros.R
import com.dorritro.btmobile.pros.port.fragment.MainBatteryFragment
import com.dorritro.btmobile.ui.widget.NoScrollViewPager

/**
 * A Runnable class that implements an update task for the MainBatteryFragment view page switch.
 *
 * @param fragment an instance of the MainBatteryFragment class
 */
class BatteryPageSwitchTask(private val fragment: MainBatteryFragment) : Runnable {

    /**
     * Runs the update task by setting the current item of the ViewPager to the first page (index 0).
     */
    override fun run() {
        (fragment.findCachedViewById(R.id.fragment_battery_viewpager) as NoScrollViewPager).currentItem = 0
    }
}
