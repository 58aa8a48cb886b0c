/*
 * Activity extension properties for the battery test setup screen: three step labels, three
 * SelectView choices, a SelectInputView for step three and the start button.
 */
package kotlinx.android.synthetic.main.activity_battery_test

import android.app.Activity
import android.widget.*
import com.dorritro.btmobile.ui.SelectInputView
import com.dorritro.btmobile.ui.SelectView
import com.dorritro.module.battery.R

/**
 * The explicit type argument makes the lookup's type match the property's type rather than relying
 * on inference.
 */
val Activity.battery_test_step1_text: TextView get() = findViewById<TextView>(R.id.battery_test_step1_text)
val Activity.battery_test_step2_text: TextView get() = findViewById<TextView>(R.id.battery_test_step2_text)
val Activity.battery_test_step3_text: TextView get() = findViewById<TextView>(R.id.battery_test_step3_text)
val Activity.battery_select_step1: SelectView get() = findViewById<SelectView>(R.id.battery_select_step1)
val Activity.battery_select_step2: SelectView get() = findViewById<SelectView>(R.id.battery_select_step2)
val Activity.battery_select_step3: SelectView get() = findViewById<SelectView>(R.id.battery_select_step3)
/**
 * Step three has both a SelectView and a SelectInputView under distinct ids, and each is looked up
 * separately.
 */
val Activity.battery_select_input_step3: SelectInputView get() = findViewById<SelectInputView>(R.id.battery_select_input_step3)
val Activity.battery_test_start: Button get() = findViewById<Button>(R.id.battery_test_start)
