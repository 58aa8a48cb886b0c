// Stands in for the kotlin-android-extensions synthetic views of layout activity_register (plugin gone since Kotlin 1.8).
package kotlinx.android.synthetic.main.activity_register

import android.app.Activity
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.dorritro.module.user.R

/**
 * Each property here is a getter, so every read calls findViewById again on the activity's current
 * content view. Nothing is cached, and a view is found only after setContentView has installed a
 * layout that holds that id.
 */
val Activity.register_email_title: TextView get() = findViewById(R.id.register_email_title)
val Activity.register_email_captcha_btn: Button get() = findViewById(R.id.register_email_captcha_btn)
val Activity.register_email_btn: Button get() = findViewById(R.id.register_email_btn)
val Activity.register_login_text: TextView get() = findViewById(R.id.register_login_text)
val Activity.register_skip: TextView get() = findViewById(R.id.register_skip)
/**
 * The extension name term_text, with the same user-module id, is also declared in the
 * activity_third_register package, so a file importing both needs an import alias.
 */
val Activity.term_text: TextView get() = findViewById(R.id.term_text)
val Activity.register_email_agree: CheckBox get() = findViewById(R.id.register_email_agree)
val Activity.register_email_text: EditText get() = findViewById(R.id.register_email_text)
val Activity.register_email_captcha_text: EditText get() = findViewById(R.id.register_email_captcha_text)
val Activity.register_email_password_text: EditText get() = findViewById(R.id.register_email_password_text)
val Activity.register_email_confirm_password_text: EditText get() = findViewById(R.id.register_email_confirm_password_text)
