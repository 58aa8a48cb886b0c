/*
 * Adapter for a list of Bluetooth search results in a picker dialog, where each row is a plain
 * TextView. A row shows the device name above its address, or only the address when the name is
 * empty. The row at selectedPosition is tinted light blue. A tap runs BluetoothItemClickListener
 * for that position first, then the optional lambda with the position and device.
 */
package com.dorritro.btmobile.ui.adapter

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.listener.BluetoothItemClickListener
import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.SearchResult

/** The found devices of the Bluetooth picker; a tapped row becomes the selection. */
class DialogBluetoothAdapter(val context: Context) : RecyclerView.Adapter<DialogBluetoothAdapter.Holder>() {
    /**
     * Callers fill or clear this list directly and must then notify the adapter, because the
     * positions captured in click handlers are fixed at bind time.
     */
    val devices: MutableList<SearchResult> = mutableListOf()
    /**
     * -1 means no row is highlighted.
     */
    var selectedPosition = -1
    private var itemClick: ((Int, BluetoothDevice) -> Unit)? = null

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun setOnItemClickListener(listener: (Int, BluetoothDevice) -> Unit) {
        itemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(context).apply {
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. The padding values are raw
        // pixels, not dp.
        layoutParams = RecyclerView.LayoutParams(-1, -2)
        setPadding(32, 24, 32, 24)
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = devices[position]
        holder.text.text = if (item.deviceName.isEmpty()) item.device.address else "${item.deviceName}\n${item.device.address}"
        holder.text.setBackgroundColor(if (position == selectedPosition) Color.parseColor("#BBDEFB") else Color.TRANSPARENT)
        val select = BluetoothItemClickListener(this, position)
        holder.text.setOnClickListener {
            select.onClick(it)
            // Runs after the adapter's own click handling, using the position and device seen at
            // the last bind.
            itemClick?.invoke(position, item.device)
        }
    }

    override fun getItemCount() = devices.size
}
