/*
 * Extension properties on Activity that find the library screen's query button, result list, tab
 * strip and five LibraryTypeView selectors by id. Nothing is cached, so every access searches the
 * view tree again. The same names are also declared in the activity_battery_libraray_result
 * package, so importing both into one file makes the names ambiguous.
 */
package kotlinx.android.synthetic.main.activity_battery_libraray

/**
 * These lookups work only after setContentView has inflated a layout that holds these ids.
 */
val android.app.Activity.library_query_btn: android.widget.Button get() = findViewById(com.dorritro.module.battery.R.id.library_query_btn)
val android.app.Activity.library_recycler: androidx.recyclerview.widget.RecyclerView get() = findViewById(com.dorritro.module.battery.R.id.library_recycler)
val android.app.Activity.search_tab: androidx.recyclerview.widget.RecyclerView get() = findViewById(com.dorritro.module.battery.R.id.search_tab)
val android.app.Activity.search_type1: com.dorritro.btmobile.ui.LibraryTypeView get() = findViewById(com.dorritro.module.battery.R.id.search_type1)
val android.app.Activity.search_type2: com.dorritro.btmobile.ui.LibraryTypeView get() = findViewById(com.dorritro.module.battery.R.id.search_type2)
val android.app.Activity.search_type3: com.dorritro.btmobile.ui.LibraryTypeView get() = findViewById(com.dorritro.module.battery.R.id.search_type3)
val android.app.Activity.search_type4: com.dorritro.btmobile.ui.LibraryTypeView get() = findViewById(com.dorritro.module.battery.R.id.search_type4)
val android.app.Activity.search_type5: com.dorritro.btmobile.ui.LibraryTypeView get() = findViewById(com.dorritro.module.battery.R.id.search_type5)
