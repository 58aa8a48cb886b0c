/*
 * Fills in the report dialog over BatteryDemoActivity and checks what its upload listener
 * receives. The report is bound before showDialog, which fills in a default name. The typed values
 * are then read back from the entity handed to the listener on confirm.
 */
package com.dorritro.module.battery

import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.module.battery.activity.report.GenerateReportDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GenerateReportDialogTest {
    @Test fun typedNameAndVehicleFieldsAreKept() {
        val a = Robolectric.buildActivity(BatteryDemoActivity::class.java).setup().get()
        val d = GenerateReportDialog(a)
        var saved: ReportEntity? = null
        d.uploadListener = GenerateReportDialog.onUploadListener { saved = it }
        d.bindReport(ReportEntity().apply { type = 1; create_time = 1700000000 })
        d.showDialog()
        // The default name starts with the report title string followed by an underscore.
        assertTrue(d.reportNameInput.text.startsWith(a.getString(R.string.battery_test_report) + "_"))
        d.reportNameInput.setText("My car")
        d.brandInput.setText("Toyota")
        d.mileageInput.setText("1200")
        d.confirmButton.performClick()
        assertEquals("My car", saved!!.report_name)
        assertEquals("Toyota", saved!!.brand)
        // Mileage is stored with a km unit: the typed 1200 becomes "1200 km".
        assertEquals("1200 km", saved!!.mileage)
        assertEquals(1, saved!!.visible_vehicle_info)
        // Confirming also dismisses the dialog.
        assertTrue(!d.dialog.isShowing)
    }
}
