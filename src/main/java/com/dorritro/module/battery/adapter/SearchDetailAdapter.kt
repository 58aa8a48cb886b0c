/*
 * Shows each string in dataList as one text row, reusing the item_search_first layout and its name
 * text view. Rows have no click handling. The adapter never notifies itself, so a caller that
 * edits or replaces dataList must call a notify method.
 */
package com.dorritro.module.battery.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorritro.module.battery.R

/**
 * The picture addresses of one battery's detail.
 */
class SearchDetailAdapter(val context: Context, var dataList: MutableList<String>) : RecyclerView.Adapter<SearchDetailAdapter.ItemHolder>() {

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val urlText: TextView = view.findViewById(R.id.item_search_name_text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_search_first, parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // The raw string is shown as it is, with no formatting or link handling.
        holder.urlText.text = dataList[position]
    }

    override fun getItemCount() = dataList.size
}
