// Stands in for the kotlin-android-extensions synthetic views of layout activity_guide (plugin gone since Kotlin 1.8).
package kotlinx.android.synthetic.main.activity_guide

import android.app.Activity
import com.dorritro.btmobile.pros.R

val Activity.device_bluetooth_btn: android.widget.Button get() = findViewById(R.id.device_bluetooth_btn)
val Activity.device_create_account_btn: android.widget.Button get() = findViewById(R.id.device_create_account_btn)
