/*
 * Toggles one report in the adapter's selected map, keyed by report id. It then tells the
 * adapter's listener the position, whether anything is selected and whether every row is.
 */
package app.battery.adapter.click

import android.view.View

import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.module.battery.adapter.ReportAdapterNew

class ReportSelectClickListener(
    private val adapter: ReportAdapterNew,
    private val id: Long,
    private val data: ReportEntity,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A second tap on the same id removes it, so one id is never counted twice.
        if (adapter.selected.containsKey(id)) {
            adapter.selected.remove(id)
        } else {
            adapter.selected[id] = data
        }
        // With 3 rows, selecting the third distinct id makes size 3 equal itemCount, so the last
        // flag turns true.
        adapter.itemOnClickListener?.onItemClick(position, adapter.selected.size != 0, adapter.selected.size == adapter.itemCount)
    }
}
