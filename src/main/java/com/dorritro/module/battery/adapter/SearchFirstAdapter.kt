/*
 * Shows battery group numbers for the chosen car as rows of item_search_first. On each bind it
 * attaches a SearchItemClickListener built from this adapter, the row position and the row's bean.
 * setDatas refills the held list in place and redraws every row.
 */
package com.dorritro.module.battery.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.battery.adapter.click.SearchItemClickListener
import com.dorritro.btmobile.lib.bean.adapter.BatterySearchBean
import com.dorritro.module.battery.R

/**
 * The battery groups found for the chosen car (tablet search, first page); a tap hands on the bci.
 */
class SearchFirstAdapter(val context: Context, var datas: ArrayList<BatterySearchBean>) : RecyclerView.Adapter<SearchFirstAdapter.ItemHolder>() {

    interface ItemOnClickListener {
        fun onItemClick(position: Int, bci: String)
    }

    /**
     * Stays null until it is set, either through setSearchItemClickListener or by direct
     * assignment.
     */
    var itemOnClickListener: ItemOnClickListener? = null

    fun setSearchItemClickListener(listener: ItemOnClickListener) {
        itemOnClickListener = listener
    }

    /**
     * The held list is cleared and refilled, never replaced. If list is that same object, clear
     * empties it before addAll runs, and the adapter ends up empty.
     */
    fun setDatas(list: List<BatterySearchBean>) {
        datas.clear()
        datas.addAll(list)
        notifyDataSetChanged()
    }

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameText: TextView = view.findViewById(R.id.item_search_name_text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_search_first, parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.nameText.text = datas[position].bciGroupNo
        // A new listener is built on each bind, so recycled rows never keep a stale position.
        holder.itemView.setOnClickListener(SearchItemClickListener(this, position, datas[position]))
    }

    override fun getItemCount() = datas.size
}
