/*
 * Fills the second search fragment's detail section when a car detail response arrives, mirroring
 * LibraryDetailObserver but looking views up through the fragment's view. It hides the loading tip
 * and shows the data layout. It then writes the BCI text, the three dimensions in millimetre and
 * inch form, the voltage and the cell count. Finally it appends the file URLs to the fragment's
 * adapter.
 */
package app.battery.search.fragment.observers

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.response.ResponseBatteryCarDetail
import com.dorritro.btmobile.lib.utils.BTUtils
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.search.fragment.BatterySearchSecondFragment

internal class SecondFragmentDetailObserver(private val fragment: BatterySearchSecondFragment): Observer<ResponseBatteryCarDetail?> {
    override fun onChanged(batteryCarDetail: ResponseBatteryCarDetail?) {
        // requireView throws if the fragment has no view, so this observer may only receive values
        // while the fragment's view exists.
        fragment.hideLoading()
        fragment.requireView().findViewById<ConstraintLayout>(R.id.fragment_search_second_data_lay).visibility = View.VISIBLE
        // A null response stops here, after the data layout is already visible, so the views keep
        // their earlier text.
        batteryCarDetail?.let {
            fragment.requireView().findViewById<TextView>(R.id.fragment_search_second_bci_text).text = fragment.bci
            fragment.requireView().findViewById<TextView>(R.id.fragment_search_second_millimeter_l_text).text = BTUtils.formatDimension(batteryCarDetail.length)
            fragment.requireView().findViewById<TextView>(R.id.fragment_search_second_millimeter_w_text).text = BTUtils.formatDimension(batteryCarDetail.width)
            fragment.requireView().findViewById<TextView>(R.id.fragment_search_second_millimeter_h_text).text = BTUtils.formatDimension(batteryCarDetail.height)
            fragment.requireView().findViewById<TextView>(R.id.fragment_search_second_inches_l_text).text = BTUtils.formatInches(batteryCarDetail.length)
            fragment.requireView().findViewById<TextView>(R.id.fragment_search_second_inches_w_text).text = BTUtils.formatInches(batteryCarDetail.width)
            fragment.requireView().findViewById<TextView>(R.id.fragment_search_second_inches_h_text).text = BTUtils.formatInches(batteryCarDetail.height)
            fragment.requireView().findViewById<TextView>(R.id.fragment_search_second_volts_text).text = batteryCarDetail.volt
            fragment.requireView().findViewById<TextView>(R.id.fragment_search_second_cell_text).text = batteryCarDetail.batteryUnit
            // Each file entry contributes its fileUrl in fileData order, and the result is added
            // to the adapter's current entries rather than replacing them.
            val data: MutableList<String> = ArrayList<String>()
            for (item in batteryCarDetail.fileData) {
                data.add(item.fileUrl)
            }
            fragment.adapter.dataList.addAll(data)
            fragment.adapter.notifyDataSetChanged()
        }
    }
}
