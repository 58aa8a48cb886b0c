// Stands in for the kotlin-android-extensions synthetic views of layout activity_pdf (plugin gone since Kotlin 1.8).
package kotlinx.android.synthetic.main.activity_pdf

import android.app.Activity
import com.dorritro.btmobile.pros.R

val Activity.pdf_view: com.github.barteksc.pdfviewer.PDFView get() = findViewById(R.id.pdf_view)
val Activity.pdf_progress: android.widget.ProgressBar get() = findViewById(R.id.pdf_progress)
val Activity.pdf_loading: android.view.View get() = findViewById(R.id.pdf_loading)
