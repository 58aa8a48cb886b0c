/*
 * Looks up a step view, two SelectViews and a start button on the fragment's root view. Each read
 * calls requireView(), which throws IllegalStateException outside the view's lifetime, and then
 * searches again.
 */
package kotlinx.android.synthetic.main.fragment_system_cranking

import androidx.fragment.app.Fragment
import android.widget.*
import com.dorritro.btmobile.ui.SelectView
import com.dorritro.module.battery.activity.system.fragment.SystemStepView
import com.dorritro.module.battery.R

val Fragment.cranking_test_step: SystemStepView get() = requireView().findViewById<SystemStepView>(R.id.cranking_test_step)
val Fragment.cranking_select_step1: SelectView get() = requireView().findViewById<SelectView>(R.id.cranking_select_step1)
val Fragment.cranking_select_step2: SelectView get() = requireView().findViewById<SelectView>(R.id.cranking_select_step2)
val Fragment.cranking_test_start: Button get() = requireView().findViewById<Button>(R.id.cranking_test_start)
