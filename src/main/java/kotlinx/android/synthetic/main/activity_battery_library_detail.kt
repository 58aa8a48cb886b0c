/*
 * Activity extension properties for the battery detail screen. They cover a scroll container, text
 * views for the BCI group, cell count and volts, length, width and height in both inches and
 * millimeters, and a list. Each getter runs findViewById on every access, using ids from the
 * battery module's R. The ids carry a fragment_search_second prefix but hang off Activity, so they
 * can only be called on an Activity.
 */
package kotlinx.android.synthetic.main.activity_battery_library_detail

/**
 * Read after setContentView; before that the view tree holds none of these ids.
 */
val android.app.Activity.battery_library_detail_lay: androidx.core.widget.NestedScrollView get() = findViewById(com.dorritro.module.battery.R.id.battery_library_detail_lay)
val android.app.Activity.fragment_search_second_bci_text: android.widget.TextView get() = findViewById(com.dorritro.module.battery.R.id.fragment_search_second_bci_text)
val android.app.Activity.fragment_search_second_cell_text: android.widget.TextView get() = findViewById(com.dorritro.module.battery.R.id.fragment_search_second_cell_text)
/**
 * The inch fields and the millimeter fields are separate views. Nothing here derives one unit from
 * the other, so the caller must fill both.
 */
val android.app.Activity.fragment_search_second_inches_h_text: android.widget.TextView get() = findViewById(com.dorritro.module.battery.R.id.fragment_search_second_inches_h_text)
val android.app.Activity.fragment_search_second_inches_l_text: android.widget.TextView get() = findViewById(com.dorritro.module.battery.R.id.fragment_search_second_inches_l_text)
val android.app.Activity.fragment_search_second_inches_w_text: android.widget.TextView get() = findViewById(com.dorritro.module.battery.R.id.fragment_search_second_inches_w_text)
val android.app.Activity.fragment_search_second_millimeter_h_text: android.widget.TextView get() = findViewById(com.dorritro.module.battery.R.id.fragment_search_second_millimeter_h_text)
val android.app.Activity.fragment_search_second_millimeter_l_text: android.widget.TextView get() = findViewById(com.dorritro.module.battery.R.id.fragment_search_second_millimeter_l_text)
val android.app.Activity.fragment_search_second_millimeter_w_text: android.widget.TextView get() = findViewById(com.dorritro.module.battery.R.id.fragment_search_second_millimeter_w_text)
/**
 * Typed as the base RecyclerView; the activity sets its adapter and layout manager.
 */
val android.app.Activity.fragment_search_second_recycler: androidx.recyclerview.widget.RecyclerView get() = findViewById(com.dorritro.module.battery.R.id.fragment_search_second_recycler)
val android.app.Activity.fragment_search_second_volts_text: android.widget.TextView get() = findViewById(com.dorritro.module.battery.R.id.fragment_search_second_volts_text)
