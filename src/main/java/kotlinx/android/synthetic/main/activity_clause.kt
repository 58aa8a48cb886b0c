// Stands in for the kotlin-android-extensions synthetic views of layout activity_clause (plugin gone since Kotlin 1.8).
package kotlinx.android.synthetic.main.activity_clause

import android.app.Activity
import com.dorritro.btmobile.pros.R

val Activity.clause_year_txt: android.widget.TextView get() = findViewById(R.id.clause_year_txt)
val Activity.clause_agree_btn: android.widget.Button get() = findViewById(R.id.clause_agree_btn)
val Activity.clause_disagree_btn: android.widget.Button get() = findViewById(R.id.clause_disagree_btn)
val Activity.clause_item: android.widget.TextView get() = findViewById(R.id.clause_item)
val Activity.clause_item2: android.widget.TextView get() = findViewById(R.id.clause_item2)
