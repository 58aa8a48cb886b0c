package app.battery.listener

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.pros.port.fragment.MainBatteryFragment

/**
 * A click listener class for opening the Bluetooth list activity from the MainBatteryFragment.
 *
 * @param fragment an instance of the MainBatteryFragment class
 */
class BatteryBleListClickListener(private val fragment: MainBatteryFragment) : View.OnClickListener {

    /**
     * Called when the user clicks on the view.
     * It opens the Bluetooth list activity using ARouter.
     *
     * @param v the view that was clicked
     */
    override fun onClick(v: View) {
        // The path must match a registered ARouter route exactly. requireContext throws
        // IllegalStateException if the fragment is detached when the click arrives.
        ARouter.getInstance().build("/ble/list/activity").navigation(fragment.requireContext())
    }
}
