/*
 * Fills the battery library detail screen when a car detail response arrives. It hides the loading
 * tip and reveals the scroll layout. It then writes the BCI text, the length, width and height in
 * both millimetre and inch form, the voltage and the cell count. Finally it adds each file URL to
 * the activity's adapter list. The text view ids are the same fragment_search_second ones that
 * SecondFragmentDetailObserver fills on the fragment screen.
 */
package app.battery.library.listeners

import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.response.ResponseBatteryCarDetail
import com.dorritro.btmobile.lib.utils.BTUtils
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.search.port.BatteryLibraryDetailActivity

internal class LibraryDetailObserver(private val activity: BatteryLibraryDetailActivity): Observer<ResponseBatteryCarDetail?> {
    override fun onChanged(batteryDetailData: ResponseBatteryCarDetail?) {
        // Loading ends and the layout is shown even for a null response, which leaves the text
        // views with whatever they held before.
        activity.hideLoading()
        activity.findViewById<NestedScrollView>(R.id.battery_library_detail_lay).visibility = View.VISIBLE
        batteryDetailData?.let {
            // The BCI label comes from the activity, not from the response.
            activity.findViewById<TextView>(R.id.fragment_search_second_bci_text).text = activity.bci
            activity.findViewById<TextView>(R.id.fragment_search_second_millimeter_l_text).text = BTUtils.formatDimension(batteryDetailData.length)
            activity.findViewById<TextView>(R.id.fragment_search_second_millimeter_w_text).text = BTUtils.formatDimension(batteryDetailData.width)
            activity.findViewById<TextView>(R.id.fragment_search_second_millimeter_h_text).text = BTUtils.formatDimension(batteryDetailData.height)
            activity.findViewById<TextView>(R.id.fragment_search_second_inches_l_text).text = BTUtils.formatInches(batteryDetailData.length)
            activity.findViewById<TextView>(R.id.fragment_search_second_inches_w_text).text = BTUtils.formatInches(batteryDetailData.width)
            activity.findViewById<TextView>(R.id.fragment_search_second_inches_h_text).text = BTUtils.formatInches(batteryDetailData.height)
            activity.findViewById<TextView>(R.id.fragment_search_second_volts_text).text = batteryDetailData.volt
            activity.findViewById<TextView>(R.id.fragment_search_second_cell_text).text = batteryDetailData.batteryUnit
            val data: MutableList<String> = ArrayList<String>()
            for (item in batteryDetailData.fileData) {
                data.add(item.fileUrl)
            }
            Log.w("123", "data:" + data)
            // URLs are appended to the adapter's current list rather than replacing it, and
            // notifyDataSetChanged redraws the whole list.
            activity.adapter.dataList.addAll(data)
            activity.adapter.notifyDataSetChanged()
        }
    }
}
