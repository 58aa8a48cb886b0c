/*
 * Shows the name of each entry in bean.list as a tab. The tab at selectedIndex is colored #07AA98
 * and every other tab #999999.
 */
package com.dorritro.module.battery.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.module.battery.R

/**
 * Horizontal tabs of the car types; the selected one is highlighted.
 */
class TabAdapter(val context: Context, var bean: SearchTypeBean) : RecyclerView.Adapter<TabAdapter.TabHolder>() {

    /**
     * Setting this redraws nothing on its own; the caller must notify the adapter so the old and
     * new tabs rebind with their colors. An index outside the list highlights no tab.
     */
    var selectedIndex = 0

    class TabHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameText: TextView = view.findViewById(R.id.item_search_tab_text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TabHolder(LayoutInflater.from(context).inflate(R.layout.item_search_tab, parent, false))

    override fun onBindViewHolder(holder: TabHolder, position: Int) {
        holder.nameText.text = bean.list[position].name
        // The color is chosen on every bind, so a recycled holder always gets the color of its new
        // position.
        holder.nameText.setTextColor(Color.parseColor(if (position == selectedIndex) "#07AA98" else "#999999"))
    }

    override fun getItemCount() = bean.list.size
}
