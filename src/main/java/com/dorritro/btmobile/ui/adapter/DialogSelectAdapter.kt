/*
 * Adapter for a single-choice dialog whose rows come from a SearchTypeBean's list. Each row is a
 * centred TextView 42 dp high showing the entry name. The entry at selectedPosition is drawn blue
 * and the others dark grey. Taps go to a SelectItemClickListener built with this adapter and the
 * row position.
 */
package com.dorritro.btmobile.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.listener.SelectItemClickListener
import com.blankj.utilcode.util.SizeUtils
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean

/** The rows of the single-choice dialog; a tapped row becomes the selection and is reported. */
class DialogSelectAdapter(val context: Context, var selectedPosition: Int) : RecyclerView.Adapter<DialogSelectAdapter.Holder>() {
    /**
     * Replaced as a whole by callers; getItemCount follows data.list, so the adapter must be
     * notified after a swap.
     */
    var data: SearchTypeBean = SearchTypeBean()
    /**
     * Returns the very same object as data, not a copy.
     */
    val datas: SearchTypeBean get() = data
    /**
     * An optional callback for the chosen entry; this adapter only stores it.
     */
    var itemListener: OnItemListener? = null

    interface OnItemListener {
        fun onItemClick(position: Int, item: SearchTypeBean.Data)
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(context).apply {
        layoutParams = RecyclerView.LayoutParams(-1, SizeUtils.dp2px(42f))
        gravity = Gravity.CENTER
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = data.list[position].name
        holder.text.setTextColor(if (position == selectedPosition) Color.parseColor("#1E88E5") else Color.parseColor("#333333"))
        // A new listener is built on every bind, so it always carries the position of this bind.
        holder.text.setOnClickListener(SelectItemClickListener(this, position))
    }

    override fun getItemCount() = data.list.size
}
