/*
 * Fills the report dialog's report from its text inputs when Confirm is tapped, keeps the three
 * store fields in shared preferences, then submits the report.
 */
package app.battery.report.listener

import android.view.View
import com.dorritro.lms.sdk.utils.SPUtils
import com.dorritro.module.battery.activity.report.GenerateReportDialog

/** "Confirm": copies the typed vehicle, customer and store fields into the report, remembers the store. */
class ConfirmClickListener(val dialog: GenerateReportDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.report.apply {
            brand = dialog.brandInput.text.toString()
            model = dialog.modelInput.text.toString()
            year = dialog.yearInput.text.toString()
            val miles = dialog.mileageInput.text.toString()
            // An empty entry stays empty so no unit stands alone; "12000" with mLen "km" gives
            // "12000 km". mLen comes from SpinnerSelectedListener.
            mileage = if (miles.isEmpty()) "" else "$miles ${dialog.mLen}"
            user_vin = dialog.vinInput.text.toString()
            customer_name = dialog.customerNameInput.text.toString()
            customer_call = dialog.customerCallInput.text.toString()
            store_name = dialog.storeNameInput.text.toString()
            store_address = dialog.storeAddressInput.text.toString()
            store_phone_number = dialog.storePhoneInput.text.toString()
        }
        // The store name, address and phone are saved under their report_ keys on every confirm,
        // empty or not.
        val sp = SPUtils.getInstance(dialog.context)
        sp.put("report_strStoreName", dialog.report.store_name)
        sp.put("report_strStoreAddress", dialog.report.store_address)
        sp.put("report_strStorePhoneNo", dialog.report.store_phone_number)
        // Code 1, where SkipClickListener passes 0; the report is filled before this call.
        dialog.submitReport(1)
    }
}
