// Stands in for the kotlin-android-extensions synthetic views of layout fragment_battery (plugin gone since Kotlin 1.8).
package kotlinx.android.synthetic.main.fragment_battery

import androidx.fragment.app.Fragment
import com.dorritro.btmobile.pros.R

/**
 * view!! throws NullPointerException when read before onCreateView has returned a view or after
 * onDestroyView, so these properties only work between those points. Each read searches the
 * fragment's root view again.
 */
val Fragment.fragment_battery_viewpager: com.dorritro.btmobile.ui.widget.NoScrollViewPager get() = view!!.findViewById(R.id.fragment_battery_viewpager)
val Fragment.fragment_battery_tab: com.dorritro.btmobile.ui.AppTabView get() = view!!.findViewById(R.id.fragment_battery_tab)
val Fragment.fragment_battery_img: android.widget.ImageView get() = view!!.findViewById(R.id.fragment_battery_img)
/**
 * bluetooth_status_lay is typed only as View, so any view class under that id is accepted.
 */
val Fragment.bluetooth_status_lay: android.view.View get() = view!!.findViewById(R.id.bluetooth_status_lay)
val Fragment.bluetooth_status_text: android.widget.TextView get() = view!!.findViewById(R.id.bluetooth_status_text)
val Fragment.bluetooth_status_img: android.widget.ImageView get() = view!!.findViewById(R.id.bluetooth_status_img)
