/*
 * Lists battery group numbers for the library screen, using the ArrayList given to the
 * constructor. The caller keeps its own reference to that list. Each bound row shows bciGroupNo,
 * and its click is handled by a LibraryItemClickListener built from this adapter, the row position
 * and that row's bean. refresh clears the shared list in place, so the caller's reference is
 * emptied as well.
 */
package com.dorritro.module.battery.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.battery.adapter.click.LibraryItemClickListener
import com.dorritro.btmobile.lib.bean.adapter.BatterySearchBean
import com.dorritro.module.battery.R

/**
 * The battery groups of the library (phones); a tap hands on the bci.
 */
class LibraryFirstAdapter(val context: Context, var datas: ArrayList<BatterySearchBean>) : RecyclerView.Adapter<LibraryFirstAdapter.ItemHolder>() {

    interface ItemOnClickListener {
        fun onItemClick(position: Int, bci: String)
    }

    /**
     * Stays null until it is assigned, either directly or through setSearchItemClickListener.
     */
    var itemOnClickListener: ItemOnClickListener? = null

    fun setSearchItemClickListener(listener: ItemOnClickListener) {
        itemOnClickListener = listener
    }

    /** Empties the list (a new search condition was picked). */
    fun refresh() {
        // This clears the very list object passed in, not a copy, so every holder of it sees it
        // empty.
        datas.clear()
        notifyDataSetChanged()
    }

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameText: TextView = view.findViewById(R.id.item_search_name_text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_search_first, parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.nameText.text = datas[position].bciGroupNo
        // A fresh listener is created on each bind, so a recycled row reports the position and
        // bean it currently shows.
        holder.itemView.setOnClickListener(LibraryItemClickListener(this, position, datas[position]))
    }

    override fun getItemCount() = datas.size
}
