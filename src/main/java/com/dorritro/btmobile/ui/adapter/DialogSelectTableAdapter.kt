/*
 * Adapter for a list of plain strings shown as centred cells 42 dp high. The cell at
 * selectedPosition is drawn blue and the rest dark grey. A tap first runs
 * SelectTableItemClickListener for that position, then the optional itemClickListener lambda with
 * the same position. The three list properties all refer to one ArrayList.
 */
package com.dorritro.btmobile.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.listener.SelectTableItemClickListener
import com.blankj.utilcode.util.SizeUtils

/** The text cells of the table-choice dialog (the language picker); a tap reports the cell. */
class DialogSelectTableAdapter(val context: Context, var selectedPosition: Int) : RecyclerView.Adapter<DialogSelectTableAdapter.Holder>() {
    /**
     * Callers may replace or mutate this list, and must notify the adapter afterwards.
     */
    var data: ArrayList<String> = arrayListOf()
    val datas: ArrayList<String> get() = data
    /**
     * datas and dataList both return data itself, so writes through either change what is shown.
     */
    val dataList: ArrayList<String> get() = data
    var itemListener: OnItemListener? = null
    /**
     * A lambda alternative to itemListener; it gets only the position, not the string.
     */
    var itemClickListener: ((Int) -> Unit)? = null

    interface OnItemListener {
        fun onItemClick(position: Int, item: String)
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(context).apply {
        layoutParams = RecyclerView.LayoutParams(-1, SizeUtils.dp2px(42f))
        gravity = Gravity.CENTER
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = data[position]
        holder.text.setTextColor(if (position == selectedPosition) Color.parseColor("#1E88E5") else Color.parseColor("#333333"))
        val report = SelectTableItemClickListener(this, position)
        holder.text.setOnClickListener {
            report.onClick(it)
            // Invoked after the adapter-level handler, with the position from the last bind.
            itemClickListener?.invoke(position)
        }
    }

    override fun getItemCount() = data.size
}
