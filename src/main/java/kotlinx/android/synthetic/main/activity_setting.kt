// Stands in for the kotlin-android-extensions synthetic views of layout activity_setting (plugin gone since Kotlin 1.8).
package kotlinx.android.synthetic.main.activity_setting

import android.app.Activity
import android.widget.TextView
import com.dorritro.module.user.R

/**
 * Each getter repeats the findViewById search on every read, so code that touches one row many
 * times can keep the result in a local. All eight rows are declared as TextView, and a different
 * view class under an id fails with ClassCastException when it is read.
 */
val Activity.setting_item_personal: TextView get() = findViewById(R.id.setting_item_personal)
val Activity.setting_item_language: TextView get() = findViewById(R.id.setting_item_language)
val Activity.setting_item_zone: TextView get() = findViewById(R.id.setting_item_zone)
val Activity.setting_item_report: TextView get() = findViewById(R.id.setting_item_report)
val Activity.setting_item_feedback: TextView get() = findViewById(R.id.setting_item_feedback)
val Activity.setting_item_version: TextView get() = findViewById(R.id.setting_item_version)
val Activity.setting_item_guide: TextView get() = findViewById(R.id.setting_item_guide)
val Activity.setting_item_upgrade: TextView get() = findViewById(R.id.setting_item_upgrade)
