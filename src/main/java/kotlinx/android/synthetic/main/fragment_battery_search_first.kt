/*
 * One RecyclerView lookup on the fragment's root view, which view!! requires to exist when it is
 * read.
 */
package kotlinx.android.synthetic.main.fragment_battery_search_first

val androidx.fragment.app.Fragment.fragment_search_first_recycler: androidx.recyclerview.widget.RecyclerView get() = view!!.findViewById(com.dorritro.module.battery.R.id.fragment_search_first_recycler)
