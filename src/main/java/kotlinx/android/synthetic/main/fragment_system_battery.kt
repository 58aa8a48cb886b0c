/*
 * Typed lookups of a step view, three SelectViews, one SelectInputView and a start button on the
 * fragment's root view, all taken from the battery module's R. requireView() throws
 * IllegalStateException when the fragment has no view yet or no longer has one. Every read runs
 * findViewById again.
 */
package kotlinx.android.synthetic.main.fragment_system_battery

import androidx.fragment.app.Fragment
import android.widget.*
import com.dorritro.btmobile.ui.SelectInputView
import com.dorritro.btmobile.ui.SelectView
import com.dorritro.module.battery.activity.system.fragment.SystemStepView
import com.dorritro.module.battery.R

val Fragment.battery_test_step: SystemStepView get() = requireView().findViewById<SystemStepView>(R.id.battery_test_step)
val Fragment.battery_select_step1: SelectView get() = requireView().findViewById<SelectView>(R.id.battery_select_step1)
val Fragment.battery_select_step2: SelectView get() = requireView().findViewById<SelectView>(R.id.battery_select_step2)
val Fragment.battery_select_step3: SelectView get() = requireView().findViewById<SelectView>(R.id.battery_select_step3)
val Fragment.battery_select_input_step3: SelectInputView get() = requireView().findViewById<SelectInputView>(R.id.battery_select_input_step3)
val Fragment.battery_test_start: Button get() = requireView().findViewById<Button>(R.id.battery_test_start)
