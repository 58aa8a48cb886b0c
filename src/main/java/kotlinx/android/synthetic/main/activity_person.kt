// Stands in for the kotlin-android-extensions synthetic views of layout activity_person (plugin gone since Kotlin 1.8).
package kotlinx.android.synthetic.main.activity_person

import android.app.Activity
import android.widget.Button
import com.dorritro.module.user.R

val Activity.person_save: Button get() = findViewById(R.id.person_save)
val Activity.person_tab: com.google.android.material.tabs.TabLayout get() = findViewById(R.id.person_tab)
val Activity.person_viewpager: androidx.viewpager.widget.ViewPager get() = findViewById(R.id.person_viewpager)
