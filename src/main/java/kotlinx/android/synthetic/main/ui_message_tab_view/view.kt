// Stands in for the kotlin-android-extensions synthetic views of layout ui_message_tab_view (plugin gone since Kotlin 1.8).
package kotlinx.android.synthetic.main.ui_message_tab_view.view

import android.view.View
import android.widget.TextView
import com.dorritro.btmobile.ui.R

val View.message_tag_item: TextView get() = findViewById(R.id.message_tag_item)
val View.message_tag_item2: TextView get() = findViewById(R.id.message_tag_item2)
val View.message_tag_item3: TextView get() = findViewById(R.id.message_tag_item3)
val View.message_tag_line: View get() = findViewById(R.id.message_tag_line)
val View.message_tag_line2: View get() = findViewById(R.id.message_tag_line2)
val View.message_tag_line3: View get() = findViewById(R.id.message_tag_line3)
