/*
 * Typed lookups of four views by id on the activity's content view, using the battery module's R
 * rather than the user module's, with a fresh search on each read.
 */
package kotlinx.android.synthetic.main.activity_share_email

val android.app.Activity.et_email: android.widget.EditText get() = findViewById(com.dorritro.module.battery.R.id.et_email)
val android.app.Activity.et_subject: android.widget.EditText get() = findViewById(com.dorritro.module.battery.R.id.et_subject)
val android.app.Activity.ll_email: android.widget.LinearLayout get() = findViewById(com.dorritro.module.battery.R.id.ll_email)
val android.app.Activity.tv_eroremail: android.widget.TextView get() = findViewById(com.dorritro.module.battery.R.id.tv_eroremail)
