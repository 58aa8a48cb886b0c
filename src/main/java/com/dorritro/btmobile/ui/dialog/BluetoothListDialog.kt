/*
 * Shows a themed dialog that lists Bluetooth devices and hands the chosen one to a caller's
 * listener. Builder.create() makes the dialog if none is held yet and inflates the search layout.
 * It puts a DialogBluetoothAdapter into the RecyclerView and exposes that adapter as deviceAdapter
 * so callers can fill it after create(). A device reaches onDeviceClick in one of two ways: a row
 * tap passes that row's BluetoothDevice, and the confirm button passes the device at the adapter's
 * selected position.
 */
package com.dorritro.btmobile.ui.dialog

import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorritro.btmobile.ui.R
import com.dorritro.btmobile.ui.adapter.DialogBluetoothAdapter

class BluetoothListDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    interface OnClickListener {
        fun onDeviceClick(dialog: DialogInterface, which: BluetoothDevice?)
    }

    interface OnCancelClickListener {
        fun onCancel(dialog: DialogInterface)
    }

    /**
     * Only Builder.create() assigns this, so reading it before create() has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var deviceAdapter: DialogBluetoothAdapter

    data class Builder(val context: Context) {

        var recyclerView : RecyclerView? = null
        var clickListener: OnClickListener? = null
        var cancelListener: OnCancelClickListener? = null
        var successBtn : Button? = null
        var cancelBtn : Button? = null
        var dialog : BluetoothListDialog? = null

        /**
         * A second call reuses the held dialog but inflates a new layout and replaces
         * deviceAdapter with a new adapter.
         */
        fun create(): BluetoothListDialog {
            if (dialog == null) {
                dialog = BluetoothListDialog(context, R.style.InfoDialog)
            }

            val layoutParams = WindowManager.LayoutParams()
            val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = layoutInflater.inflate(R.layout.ui_dialog_ble_search, null)
            dialog!!.addContentView(layout, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))

            recyclerView = layout.findViewById(R.id.dialog_bluetooth_recycler)
            successBtn = layout.findViewById(R.id.dialog_bluetooth_enter)
            cancelBtn = layout.findViewById(R.id.dialog_bluetooth_cancel)
            
            val adapter = DialogBluetoothAdapter(context)
            dialog!!.deviceAdapter = adapter
            // The position is ignored and the device is forwarded at once. Neither handler
            // dismisses the dialog, so closing it after a pick is up to the listener.
            adapter.setOnItemClickListener { position: Int, data: BluetoothDevice -> 
                clickListener?.onDeviceClick(dialog!!, data)
            }
            recyclerView!!.layoutManager = LinearLayoutManager(context)
            recyclerView!!.adapter = adapter

            // Needs a selection: when adapter.selectedPosition is not a valid index into
            // adapter.devices, the tap does nothing.
            successBtn!!.setOnClickListener { 
                val item = adapter.devices.getOrNull(adapter.selectedPosition) ?: return@setOnClickListener
                clickListener?.onDeviceClick(dialog!!, item.device)
            }
            cancelBtn!!.setOnClickListener { 
                dialog!!.dismiss()
            }

            // This assigns a newly constructed LayoutParams, not the window's current attributes.
            dialog!!.window!!.attributes = layoutParams
            dialog!!.setContentView(layout)
            return dialog!!
        }

        /**
         * The handlers read clickListener when a tap happens, so it can be set before or after
         * create(). With no listener set, device taps do nothing.
         */
        fun setOnDeviceClickListener(listener: OnClickListener) : Builder {
            clickListener = listener
            return this
        }
    }
}
