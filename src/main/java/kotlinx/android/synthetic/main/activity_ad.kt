// Stands in for the kotlin-android-extensions synthetic views of layout activity_ad (plugin gone since Kotlin 1.8).
package kotlinx.android.synthetic.main.activity_ad

import android.app.Activity
import com.dorritro.btmobile.pros.R

val Activity.ad_count_skip: com.dorritro.btmobile.ui.widget.CountDownView get() = findViewById(R.id.ad_count_skip)
