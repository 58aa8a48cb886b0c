package com.dorritro.module.battery.adapter

import androidx.recyclerview.widget.RecyclerView
import com.dorritro.btmobile.lib.db.entity.ReportEntity

/**
 * Base of the two report list adapters: the selection (keyed by create_time) and the list edits
 * the report screen calls.
 */
abstract class AReportAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ItemOnClickListener {
        fun onItemClick(position: Int, hasSelection: Boolean, hasAllSelection: Boolean)
    }

    var itemOnClickListener: ItemOnClickListener? = null

    val selected = HashMap<Long, ReportEntity>()

    abstract fun selectAll()
    abstract fun clearAll()
    abstract fun setData(datas: List<ReportEntity>)
    abstract fun addData(datas: List<ReportEntity>)
    abstract fun removeChecked()
}
