/*
 * Typed lookups of a back button, text fields, a data container and a list on the fragment's root
 * view, all taken from the battery module's R. Every property is a getter that repeats
 * findViewById on each read. Because of view!!, any read outside the span from onCreateView to
 * onDestroyView throws NullPointerException.
 */
package kotlinx.android.synthetic.main.fragment_battery_search_second

/**
 * Declared as Button, so a different view class under this id fails with ClassCastException when
 * it is read.
 */
val androidx.fragment.app.Fragment.fragment_search_second_back: android.widget.Button get() = view!!.findViewById(com.dorritro.module.battery.R.id.fragment_search_second_back)
val androidx.fragment.app.Fragment.fragment_search_second_bci_text: android.widget.TextView get() = view!!.findViewById(com.dorritro.module.battery.R.id.fragment_search_second_bci_text)
val androidx.fragment.app.Fragment.fragment_search_second_cell_text: android.widget.TextView get() = view!!.findViewById(com.dorritro.module.battery.R.id.fragment_search_second_cell_text)
/**
 * Typed as ConstraintLayout rather than plain View, so the layout must keep that class for this
 * id.
 */
val androidx.fragment.app.Fragment.fragment_search_second_data_lay: androidx.constraintlayout.widget.ConstraintLayout get() = view!!.findViewById(com.dorritro.module.battery.R.id.fragment_search_second_data_lay)
/**
 * The inches and millimeter groups each expose three separate TextViews suffixed h, l and w. Each
 * of them does its own lookup per read.
 */
val androidx.fragment.app.Fragment.fragment_search_second_inches_h_text: android.widget.TextView get() = view!!.findViewById(com.dorritro.module.battery.R.id.fragment_search_second_inches_h_text)
val androidx.fragment.app.Fragment.fragment_search_second_inches_l_text: android.widget.TextView get() = view!!.findViewById(com.dorritro.module.battery.R.id.fragment_search_second_inches_l_text)
val androidx.fragment.app.Fragment.fragment_search_second_inches_w_text: android.widget.TextView get() = view!!.findViewById(com.dorritro.module.battery.R.id.fragment_search_second_inches_w_text)
val androidx.fragment.app.Fragment.fragment_search_second_millimeter_h_text: android.widget.TextView get() = view!!.findViewById(com.dorritro.module.battery.R.id.fragment_search_second_millimeter_h_text)
val androidx.fragment.app.Fragment.fragment_search_second_millimeter_l_text: android.widget.TextView get() = view!!.findViewById(com.dorritro.module.battery.R.id.fragment_search_second_millimeter_l_text)
val androidx.fragment.app.Fragment.fragment_search_second_millimeter_w_text: android.widget.TextView get() = view!!.findViewById(com.dorritro.module.battery.R.id.fragment_search_second_millimeter_w_text)
val androidx.fragment.app.Fragment.fragment_search_second_recycler: androidx.recyclerview.widget.RecyclerView get() = view!!.findViewById(com.dorritro.module.battery.R.id.fragment_search_second_recycler)
val androidx.fragment.app.Fragment.fragment_search_second_volts_text: android.widget.TextView get() = view!!.findViewById(com.dorritro.module.battery.R.id.fragment_search_second_volts_text)
