/*
 * Forwards a tap on a library list row to the adapter's item listener, with the row position and
 * the bean's bciGroupNo; if no listener is set, nothing happens.
 */
package app.battery.adapter.click

import android.view.View

import com.dorritro.btmobile.lib.bean.adapter.BatterySearchBean
import com.dorritro.module.battery.adapter.LibraryFirstAdapter

class LibraryItemClickListener(
    private val adapter: LibraryFirstAdapter,
    private val position: Int,
    private val data: BatterySearchBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.itemOnClickListener?.onItemClick(position, data.bciGroupNo)
    }
}
