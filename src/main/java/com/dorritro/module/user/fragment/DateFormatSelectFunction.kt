/*
 * Applies a chosen date format to PersonSystemFragment: the item's name becomes the fragment's
 * pending dateFormat, which getClickEvent saves later, and is shown in the date format field.
 */
package com.dorritro.module.user.fragment

import android.util.Log
import android.widget.TextView
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.module.user.R

class DateFormatSelectFunction(private val fragment: PersonSystemFragment) : Function2<Int, SearchTypeBean.Data, Unit> {
    override fun invoke(position: Int, item: SearchTypeBean.Data) {
        fragment.dateFormat = item.name
        Log.w("123", "选择后 updateDateStr:${fragment.dateFormat}")
        fragment.requireView().findViewById<TextView>(R.id.person_date_format_edit).text = item.name
    }
}
