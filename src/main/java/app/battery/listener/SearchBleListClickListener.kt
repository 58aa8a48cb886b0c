package app.battery.listener

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.pros.port.fragment.MainSearchFragment

/**
 * A click listener class for opening the Bluetooth list activity from the MainSearchFragment.
 *
 * @param fragment an instance of the MainSearchFragment class
 */
class SearchBleListClickListener(private val fragment: MainSearchFragment) : View.OnClickListener {

    /**
     * Called when the user clicks on the view.
     * It opens the Bluetooth list activity using ARouter.
     *
     * @param v the view that was clicked
     */
    override fun onClick(v: View) {
        // requireContext throws IllegalStateException when the fragment is no longer attached. The
        // route string must match the registered path character for character.
        ARouter.getInstance().build("/ble/list/activity").navigation(fragment.requireContext())
    }
}
