// Stands in for the kotlin-android-extensions synthetic views of layout activity_third_register (plugin gone since Kotlin 1.8).
package kotlinx.android.synthetic.main.activity_third_register

import android.app.Activity
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.dorritro.module.user.R

/**
 * Each read runs findViewById on the activity anew, so these views resolve only once the
 * activity's content view holds these ids.
 */
val Activity.third_register_btn: Button get() = findViewById(R.id.third_register_btn)
val Activity.third_register_captcha_btn: Button get() = findViewById(R.id.third_register_captcha_btn)
/**
 * term_text has the same name and id as the property in the activity_register package, so a file
 * importing both must alias one of them.
 */
val Activity.term_text: TextView get() = findViewById(R.id.term_text)
val Activity.third_register_title: TextView get() = findViewById(R.id.third_register_title)
val Activity.third_register_email_text: EditText get() = findViewById(R.id.third_register_email_text)
val Activity.third_register_captcha_text: EditText get() = findViewById(R.id.third_register_captcha_text)
val Activity.third_register_agree: CheckBox get() = findViewById(R.id.third_register_agree)
