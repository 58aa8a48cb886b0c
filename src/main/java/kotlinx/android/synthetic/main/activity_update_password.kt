// Stands in for the kotlin-android-extensions synthetic views of layout activity_update_password (plugin gone since Kotlin 1.8).
package kotlinx.android.synthetic.main.activity_update_password

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import com.dorritro.module.user.R

/**
 * These are getters, not stored fields: every access repeats the id search on the activity's
 * content view. The EditText and Button types are checked only when a property is read, so a
 * changed layout shows up at run time as a ClassCastException.
 */
val Activity.update_password_btn: Button get() = findViewById(R.id.update_password_btn)
val Activity.update_captcha_btn: Button get() = findViewById(R.id.update_captcha_btn)
val Activity.update_captcha_text: EditText get() = findViewById(R.id.update_captcha_text)
val Activity.update_old_password_text: EditText get() = findViewById(R.id.update_old_password_text)
val Activity.update_new_password_text: EditText get() = findViewById(R.id.update_new_password_text)
val Activity.update_confirm_password_text: EditText get() = findViewById(R.id.update_confirm_password_text)
