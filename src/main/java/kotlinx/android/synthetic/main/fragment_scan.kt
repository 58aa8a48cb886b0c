// Stands in for the kotlin-android-extensions synthetic views of layout fragment_scan (plugin gone since Kotlin 1.8).
package kotlinx.android.synthetic.main.fragment_scan

import androidx.fragment.app.Fragment
import com.dorritro.btmobile.pros.R

val Fragment.fragment_scan_bluetooth_btn: android.widget.Button get() = view!!.findViewById(R.id.fragment_scan_bluetooth_btn)
val Fragment.fragment_scan_create_account_btn: android.widget.Button get() = view!!.findViewById(R.id.fragment_scan_create_account_btn)
