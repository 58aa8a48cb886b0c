// Stands in for the kotlin-android-extensions synthetic views of layout fragment_battery_test (plugin gone since Kotlin 1.8).
package kotlinx.android.synthetic.main.fragment_battery_test

import androidx.fragment.app.Fragment
import com.dorritro.btmobile.pros.R

/**
 * The four lookups return the same MainView class and differ only by id. Each one goes through
 * view!!, so touching it before onCreateView returns or after onDestroyView throws
 * NullPointerException, and each read repeats the search.
 */
val Fragment.fragment_battery_test_item: com.dorritro.btmobile.ui.MainView get() = view!!.findViewById(R.id.fragment_battery_test_item)
val Fragment.fragment_battery_test_item2: com.dorritro.btmobile.ui.MainView get() = view!!.findViewById(R.id.fragment_battery_test_item2)
val Fragment.fragment_battery_test_item3: com.dorritro.btmobile.ui.MainView get() = view!!.findViewById(R.id.fragment_battery_test_item3)
val Fragment.fragment_battery_test_item4: com.dorritro.btmobile.ui.MainView get() = view!!.findViewById(R.id.fragment_battery_test_item4)
