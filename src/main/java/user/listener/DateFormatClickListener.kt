/*
 * Shows a single-choice dialog of two date formats with the saved one preselected, and reports the
 * tapped position to the fragment's onDateFormatSelected.
 */
package user.listener

import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.ui.dialog.SelectDialog
import com.dorritro.module.user.fragment.PersonSystemFragment

class DateFormatClickListener(private val fragment: PersonSystemFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (CheckDoubleClick.isDoubleClick()) return

        val bean = SearchTypeBean()
        bean.list.add(SearchTypeBean.Data(name = "yyyy/MM/dd"))
        bean.list.add(SearchTypeBean.Data(name = "MM/dd/yyyy"))

        // Position of the saved format; the list size when it is not in the list
        var index = 0
        for (data in bean.list) {
            var nameArray = data.name
            // The preference is read on each pass with default yyyy/MM/dd, so an unset value
            // selects 0 and a saved MM/dd/yyyy gives 1.
            if (TextUtils.equals(nameArray, SPUtils.getInstance().getString("date_format", "yyyy/MM/dd"))) {
                break
            }
            index++
        }

        val builder = SelectDialog.Builder(fragment.requireContext())
        builder.setDataList(bean)
        builder.selectedPosition = index
        // Only the position is passed back, not the format text.
        builder.setItemListener { position, _ -> fragment.onDateFormatSelected(position) }
        builder.create().show()
    }
}
