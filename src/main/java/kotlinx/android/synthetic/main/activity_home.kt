// Stands in for the kotlin-android-extensions synthetic views of layout activity_home (plugin gone since Kotlin 1.8).
package kotlinx.android.synthetic.main.activity_home

import android.app.Activity
import com.dorritro.btmobile.pros.R

/**
 * Typed as plain View, so only View members are reachable here; cast at the call site to use a
 * subclass.
 */
val Activity.home_bluetooth_lay: android.view.View get() = findViewById(R.id.home_bluetooth_lay)
val Activity.home_app_lay: android.view.View get() = findViewById(R.id.home_app_lay)
val Activity.home_exit_lay: android.view.View get() = findViewById(R.id.home_exit_lay)
/**
 * The sign-in and register controls are exposed as View, so only listeners and visibility can be
 * used without a cast.
 */
val Activity.home_sign_in_btn: android.view.View get() = findViewById(R.id.home_sign_in_btn)
val Activity.home_register_btn: android.view.View get() = findViewById(R.id.home_register_btn)
/**
 * This is the one TextView in the file, so its text can be set directly.
 */
val Activity.home_skip: android.widget.TextView get() = findViewById(R.id.home_skip)
