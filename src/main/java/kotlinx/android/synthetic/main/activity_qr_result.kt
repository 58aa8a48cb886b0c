// Stands in for the kotlin-android-extensions synthetic views of layout activity_qr_result (plugin gone since Kotlin 1.8).
package kotlinx.android.synthetic.main.activity_qr_result

import android.app.Activity
import android.widget.TextView
import com.dorritro.module.user.R

val Activity.qr_result_text: TextView get() = findViewById(R.id.qr_result_text)
