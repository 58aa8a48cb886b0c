// Stands in for the kotlin-android-extensions synthetic views of layout activity_message (plugin gone since Kotlin 1.8).
package kotlinx.android.synthetic.main.activity_message

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.view.View
import com.dorritro.module.user.R

/**
 * These ids come from the user module's R, so they must exist in the layout that activity
 * inflates.
 */
val Activity.rg_type: RadioGroup get() = findViewById(R.id.rg_type)
/**
 * This layout and the email, online and phone containers are plain Views, so only View members
 * such as visibility are reachable without a cast.
 */
val Activity.message_lay: View get() = findViewById(R.id.message_lay)
val Activity.message_email_lay: View get() = findViewById(R.id.message_email_lay)
val Activity.message_online_lay: View get() = findViewById(R.id.message_online_lay)
val Activity.message_phone_lay: View get() = findViewById(R.id.message_phone_lay)
/**
 * EditText.text returns an Editable, so call toString before sending the input on.
 */
val Activity.et_email: EditText get() = findViewById(R.id.et_email)
val Activity.et_feedback: EditText get() = findViewById(R.id.et_feedback)
val Activity.feedback_cancel: Button get() = findViewById(R.id.feedback_cancel)
val Activity.feedback_submit: Button get() = findViewById(R.id.feedback_submit)
val Activity.message_facebook: ImageView get() = findViewById(R.id.message_facebook)
val Activity.message_twitter: ImageView get() = findViewById(R.id.message_twitter)
/**
 * Typed as the SmartRefreshLayout class, so its refresh and load-more calls can be made directly.
 */
val Activity.rv_message_lay: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = findViewById(R.id.rv_message_lay)
val Activity.rv_message: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rv_message)
