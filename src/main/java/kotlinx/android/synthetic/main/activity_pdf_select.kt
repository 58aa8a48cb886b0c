// Stands in for the kotlin-android-extensions synthetic views of layout activity_pdf_select (plugin gone since Kotlin 1.8).
package kotlinx.android.synthetic.main.activity_pdf_select

import android.app.Activity
import android.widget.Button
import com.dorritro.module.user.R

val Activity.pdf_select_preview_btn: Button get() = findViewById(R.id.pdf_select_preview_btn)
val Activity.pdf_select_qr_btn: Button get() = findViewById(R.id.pdf_select_qr_btn)
