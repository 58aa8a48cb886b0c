/*
 * Starts a device search and shows the list dialog that will hold its results. The search runs as
 * unique background work, so running this again does not queue extra searches. The dialog is built
 * once, wired to the activity's device and cancel listeners, and cached in activity.listDialog.
 * Each run then empties the cached dialog's device list and shows it again.
 */
package app.battery.bluetooth

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.dialog.listener.BluetoothCancelClickListener
import app.dialog.listener.BluetoothConfirmClickListener
import com.blankj.utilcode.util.ScreenUtils
import com.dorritro.btmobile.lib.bluetooth.SearchBluetoothWorker
import com.dorritro.btmobile.ui.R
import com.dorritro.btmobile.ui.adapter.DialogBluetoothAdapter
import com.dorritro.btmobile.ui.dialog.BluetoothListDialog
import com.dorritro.module.battery.activity.BluetoothSearchActivity
import com.dorritro.module.battery.activity.CancelClickListener
import com.dorritro.module.battery.activity.DeviceClickListener

class ShowBluetoothDialogTask(val activity: BluetoothSearchActivity) : Runnable{

    override fun run() {
        activity.isSearching = true

        // With KEEP, while work named search is still pending or running, this new request is
        // dropped rather than replacing it.
        WorkManager.getInstance(activity)
            .beginUniqueWork(
                "search",
                ExistingWorkPolicy.KEEP,
                OneTimeWorkRequest.Builder(SearchBluetoothWorker::class.java).build()
            )
            .enqueue()
        // Only the first run builds the dialog; later runs reuse the cached instance.
        if (activity.listDialog == null) {
            val builder = BluetoothListDialog.Builder(activity).apply {
                clickListener = DeviceClickListener(activity)
                cancelListener = CancelClickListener(activity)
            }
            // A new builder may have no dialog yet, so one is created with the InfoDialog style;
            // the builder's context must be non-null here.
            if (builder.dialog == null) {
                builder.dialog = BluetoothListDialog(builder.context!!, R.style.InfoDialog)
            }
            val view = (builder.context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.ui_dialog_bluetooth, null)
            view.findViewById<TextView>(R.id.dialog_bluetooth_title_text)
            builder.successBtn = view.findViewById<Button>(R.id.dialog_bluetooth_success_btn)
            builder.cancelBtn = view.findViewById<Button>(R.id.dialog_bluetooth_cancel_btn)
            builder.recyclerView = view.findViewById<RecyclerView>(R.id.dialog_bluetooth_recycler)
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the content fills the width and its
            // height fits what it holds.
            builder.dialog!!.addContentView(view, ViewGroup.LayoutParams(-1, -2))
            builder.dialog!!.deviceAdapter = DialogBluetoothAdapter(builder.context!!)
            builder.recyclerView!!.layoutManager = LinearLayoutManager(builder.context)
            builder.recyclerView!!.adapter = builder.dialog!!.deviceAdapter
            builder.dialog!!.deviceAdapter!!
            val attributes = builder.dialog!!.window!!.attributes
            // dialog width depends on the screen orientation
            val ratio = if (builder.context!!.resources.configuration.orientation == 1) 0.9 else 0.4
            // Orientation 1 is portrait. Example: if the screen is 1080 wide, the width is 972 in
            // portrait and 432 otherwise.
            attributes.width = (ScreenUtils.getScreenWidth() * ratio).toInt()
            // The edited attributes are assigned back so the window applies the new width.
            builder.dialog!!.window!!.attributes = attributes
            // A stray touch outside cannot close the list while the search is running.
            builder.dialog!!.setCanceledOnTouchOutside(false)
            builder.successBtn!!.setOnClickListener(BluetoothConfirmClickListener(builder))
            builder.cancelBtn!!.setOnClickListener(BluetoothCancelClickListener(builder))
            builder.dialog!!.setContentView(view)
            activity.listDialog = builder.dialog as BluetoothListDialog
        }
        activity.listDialog!!.run {
            deviceAdapter!!.run {
                // Clears the previous selection and results so each search starts from an empty
                // list.
                selectedPosition = -1
                devices.clear()
                notifyDataSetChanged()
            }
            show()
        }
    }
}
