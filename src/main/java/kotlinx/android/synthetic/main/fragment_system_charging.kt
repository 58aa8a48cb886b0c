/*
 * A step view, three SelectViews and a start button are looked up by id on the fragment's root
 * view. requireView() throws IllegalStateException when the fragment has no view, and each read
 * repeats findViewById.
 */
package kotlinx.android.synthetic.main.fragment_system_charging

import androidx.fragment.app.Fragment
import android.widget.*
import com.dorritro.btmobile.ui.SelectView
import com.dorritro.module.battery.activity.system.fragment.SystemStepView
import com.dorritro.module.battery.R

val Fragment.charging_test_step: SystemStepView get() = requireView().findViewById<SystemStepView>(R.id.charging_test_step)
val Fragment.charging_select_step1: SelectView get() = requireView().findViewById<SelectView>(R.id.charging_select_step1)
val Fragment.charging_select_step2: SelectView get() = requireView().findViewById<SelectView>(R.id.charging_select_step2)
val Fragment.charging_select_step3: SelectView get() = requireView().findViewById<SelectView>(R.id.charging_select_step3)
val Fragment.charging_test_start: Button get() = requireView().findViewById<Button>(R.id.charging_test_start)
