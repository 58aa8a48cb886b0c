/*
 * Shows saved test reports as RecyclerView rows, each with a title, a status text and a status
 * icon chosen from the report's type and status code, plus a name, a formatted time and a
 * checkbox. Checked rows live in the inherited `selected` map, keyed by `create_time`. Every
 * method that changes the list or the selection finishes with `notifyDataSetChanged`, so each
 * visible row is bound again and its checkbox state is re-read from `selected`. Taps are passed to
 * separate listener classes, which get this adapter and the row position.
 */
package com.dorritro.module.battery.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.battery.adapter.click.ReportV2OpenClickListener
import app.battery.adapter.click.ReportV2SelectClickListener
import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.report.GenerateReportDialog

/**
 * `reportList` holds the caller's own ArrayList reference, so adding and removing rows here also
 * changes that list for the caller.
 */
class ReportAdapterNew2(val context: Context, var reportList: ArrayList<ReportEntity>) : AReportAdapter() {
    /**
     * 清空所有选中的数据
     */
    override fun clearAll() {
        // Emptying the selection alone leaves the checkboxes as they were; the full rebind below
        // is what unticks each visible row.
        selected.clear()
        notifyDataSetChanged()
    }

    /**
     * 选中所有数据
     */
    override fun selectAll() {
        // The map is cleared and then refilled from the whole list. Reports that share a
        // `create_time` share one key, so they count as one selection.
        selected.clear()
        reportList.forEach { report ->
            selected.put(report.create_time, report)
        }
        notifyDataSetChanged()
    }


    override fun addData(datas: List<ReportEntity>) {
        // The selection is dropped before the new rows are appended, so any rows that were checked
        // become unchecked.
        selected.clear()
        reportList.addAll(datas)
        notifyDataSetChanged()
    }

    /**
     * Each selected report is removed from the list by equality with the stored entity, and then
     * the selection is emptied. If two equal entries exist, `remove` takes out only the first one
     * it finds.
     */
    override fun removeChecked() { // 删除选中的报告
        selected.entries.forEach { report ->
            reportList.remove(report.value)
        }
        selected.clear()
        notifyDataSetChanged()
    }

    /**
     * Clears and refills the same list object instead of assigning a new one, so the caller's
     * reference stays the backing data.
     */
    override fun setData(datas: List<ReportEntity>) {
        selected.clear()
        reportList.clear()
        reportList.addAll(datas)
        notifyDataSetChanged()
    }

    /**
     * Looks up the views of one row once, when the holder is created. `contentLayout` is the tap
     * area that opens a report, and `spaceView` is the spacer whose visibility depends on
     * position.
     */
    inner class ReportViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var contentLayout: View = itemView.findViewById<LinearLayout>(R.id.ll_content)
        var checkBox: CheckBox = itemView.findViewById(R.id.item_report_battery_check)
        var nameView: TextView = itemView.findViewById(R.id.item_report_battery_name)
        var dateView: TextView = itemView.findViewById(R.id.item_report_battery_date)

        var titleView: TextView = itemView.findViewById(R.id.tv_title_class)

        var statusView: TextView = itemView.findViewById(R.id.tv_status)

        var spaceView: View = itemView.findViewById(R.id.spase)
    }

    override fun getItemCount(): Int {
        return reportList.size
    }

    /**
     * Type-4 reports get view type 2 and every other report gets 1. `onCreateViewHolder` ignores
     * the view type, so both kinds inflate the same layout.
     */
    override fun getItemViewType(position: Int): Int {
        val item=reportList[position]
        if (item.type == 4){
            return 2
        }else{
            return 1
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // `create_time` is multiplied by 1000 before formatting, so it is stored in seconds. For
        // example, 60 becomes 60000 ms for the date text.
        val data = reportList[position]
        val nameStr = GenerateReportDialog.formatTime(data.create_time * 1000L, "yyyy/MM/dd HH:mm")
        if (holder is ReportViewHolder) {
            val name = context.getString(R.string.report_battery_name, position + 1)
            holder.dateView.text = nameStr
            // The padding is set on `statusView`, while the icon chosen below is placed on
            // `titleView`.
            holder.statusView.compoundDrawablePadding=8
            Log.d("fqp_adapter","报告类型="+data.type)
            // The outer `when` returns the title string. Each branch also sets the status text and
            // picks an icon from its own status field: type 1 reads `battery_test_status`, type 2
            // reads `cranking_test_status`, and types 3 and 4 both read `charging_test_status`
            // with the charging strings.
            val title=when(data.type){
                1->{
                    // The icon is kept in a local variable so it can be attached to `titleView`
                    // once the inner `when` has finished.
                    var img:Drawable?=null
                    holder.statusView.text =when(data.battery_test_status){
                        1->{
                            img= ContextCompat.getDrawable(context, R.mipmap.ic_status_normal)
                            // `setCompoundDrawables` uses the drawable's current bounds, so the
                            // bounds must be set here. A drawable with no bounds would not show.
                            img?.setBounds(0, 0, img.minimumWidth, img.minimumHeight)
                            context.getString(R.string.battery_status1)
                        }
                        2->{
                            img= ContextCompat.getDrawable(context, R.mipmap.ic_status_normal)
                            img?.setBounds(0, 0, img.minimumWidth, img.minimumHeight)
                            context.getString(R.string.battery_status2)
                        }
                        3->{
                            img= ContextCompat.getDrawable(context, R.mipmap.ic_status_normal)
                            img?.setBounds(0, 0, img.minimumWidth, img.minimumHeight)
                            context.getString(R.string.battery_status3)
                        }
                        4->{
                            img= ContextCompat.getDrawable(context, R.mipmap.ic_status_normal)
                            img?.setBounds(0, 0, img.minimumWidth, img.minimumHeight)
                            context.getString(R.string.battery_status4)
                        }
                        5->{
                            img= ContextCompat.getDrawable(context, R.mipmap.ic_status_low)
                            img?.setBounds(0, 0, img.minimumWidth, img.minimumHeight)
                            context.getString(R.string.battery_status5)
                        }
                        6->{
                            img= ContextCompat.getDrawable(context, R.mipmap.ic_status_low)
                            img?.setBounds(0, 0, img.minimumWidth, img.minimumHeight)
                            context.getString(R.string.battery_status6)
                        }
                        7 -> {
                            img= ContextCompat.getDrawable(context, R.mipmap.ic_status_error)
                            img?.setBounds(0, 0, img.minimumWidth, img.minimumHeight)
                            context.getString(R.string.battery_status7)
                        }
                        8 -> {
                            img= ContextCompat.getDrawable(context, R.mipmap.ic_status_error)
                            img?.setBounds(0, 0, img.minimumWidth, img.minimumHeight)
                            context.getString(R.string.battery_status8)
                        }
                        else->{
                            img= ContextCompat.getDrawable(context, R.mipmap.ic_status_normal)
                            img?.setBounds(0, 0, img.minimumWidth, img.minimumHeight)
                            holder.statusView.text = context.getString(R.string.battery_status1)
                            context.getString(R.string.battery_status1)
                        }
                    }
                    // The left drawable of the title is replaced on every bind of a known type, so
                    // a recycled row does not keep the previous report's icon.
                    holder.titleView.setCompoundDrawables(img, null, null, null)
                    context.getString(R.string.battery_test_report)
                }
                2->{
                    var img:Drawable?=null
                    // Status codes 1 and 2 show the normal icon and 3 shows the low icon. Any
                    // other value falls back to the status-1 text.
                    holder.statusView.text =when(data.cranking_test_status){
                        1->{
                            img= ContextCompat.getDrawable(context, R.mipmap.ic_status_normal)
                            img?.setBounds(0, 0, img.minimumWidth, img.minimumHeight)
                            context.getString(R.string.cranking_status1)
                        }
                        2->{
                            img= ContextCompat.getDrawable(context, R.mipmap.ic_status_normal)
                            img?.setBounds(0, 0, img.minimumWidth, img.minimumHeight)
                            context.getString(R.string.cranking_status2)
                        }
                        3->{
                            img= ContextCompat.getDrawable(context, R.mipmap.ic_status_low)
                            img?.setBounds(0, 0, img.minimumWidth, img.minimumHeight)
                            context.getString(R.string.cranking_status3)
                        }
                        else->{
                            img= ContextCompat.getDrawable(context, R.mipmap.ic_status_normal)
                            img?.setBounds(0, 0, img.minimumWidth, img.minimumHeight)
                            context.getString(R.string.cranking_status1)
                        }
                    }
                    holder.titleView.setCompoundDrawables(img, null, null, null)
                    context.getString(R.string.cranking_test_report)
                }
                3->{
                    var img:Drawable?=null
                    // For charging, codes 1 and 5 use the low icon and 2 to 4 use the normal icon.
                    // Unknown codes show the status-1 text with the normal icon.
                    holder.statusView.text =when(data.charging_test_status){
                        1->{
                            img= ContextCompat.getDrawable(context, R.mipmap.ic_status_low)
                            img?.setBounds(0, 0, img.minimumWidth, img.minimumHeight)
                            context.getString(R.string.charging_status1)
                        }
                        2->{
                            img= ContextCompat.getDrawable(context, R.mipmap.ic_status_normal)
                            img?.setBounds(0, 0, img.minimumWidth, img.minimumHeight)
                            context.getString(R.string.charging_status2)
                        }
                        3->{
                            img= ContextCompat.getDrawable(context, R.mipmap.ic_status_normal)
                            img?.setBounds(0, 0, img.minimumWidth, img.minimumHeight)
                            context.getString(R.string.charging_status3)
                        }
                        4->{
                            img= ContextCompat.getDrawable(context, R.mipmap.ic_status_normal)
                            img?.setBounds(0, 0, img.minimumWidth, img.minimumHeight)
                            context.getString(R.string.charging_status4)
                        }
                        5->{
                            img= ContextCompat.getDrawable(context, R.mipmap.ic_status_low)
                            img?.setBounds(0, 0, img.minimumWidth, img.minimumHeight)
                            context.getString(R.string.charging_status5)
                        }
                        else->{
                            img= ContextCompat.getDrawable(context, R.mipmap.ic_status_normal)
                            img?.setBounds(0, 0, img.minimumWidth, img.minimumHeight)
                            context.getString(R.string.charging_status1)
                        }
                    }
                    holder.titleView.setCompoundDrawables(img, null, null, null)
                    context.getString(R.string.charging_test_report)
                }
                // Type 4 uses the same status mapping as type 3 and differs only in its title
                // string.
                4->{
                    Log.d("fqp_adapter","系统测试状态="+data.charging_test_status)
                    var img:Drawable?=null
                    holder.statusView.text =when(data.charging_test_status){
                        1->{
                            img= ContextCompat.getDrawable(context, R.mipmap.ic_status_low)
                            img?.setBounds(0, 0, img.minimumWidth, img.minimumHeight)
                            context.getString(R.string.charging_status1)
                        }
                        2->{
                            img= ContextCompat.getDrawable(context, R.mipmap.ic_status_normal)
                            img?.setBounds(0, 0, img.minimumWidth, img.minimumHeight)
                            context.getString(R.string.charging_status2)
                        }
                        3->{
                            img= ContextCompat.getDrawable(context, R.mipmap.ic_status_normal)
                            img?.setBounds(0, 0, img.minimumWidth, img.minimumHeight)
                            context.getString(R.string.charging_status3)
                        }
                        4->{
                            img= ContextCompat.getDrawable(context, R.mipmap.ic_status_normal)
                            img?.setBounds(0, 0, img.minimumWidth, img.minimumHeight)
                            context.getString(R.string.charging_status4)
                        }
                        5->{
                            img= ContextCompat.getDrawable(context, R.mipmap.ic_status_low)
                            img?.setBounds(0, 0, img.minimumWidth, img.minimumHeight)
                            context.getString(R.string.charging_status5)
                        }
                        else->{
                            img= ContextCompat.getDrawable(context, R.mipmap.ic_status_normal)
                            img?.setBounds(0, 0, img.minimumWidth, img.minimumHeight)
                            context.getString(R.string.charging_status1)
                        }
                    }
                    holder.titleView.setCompoundDrawables(img, null, null, null)
                    context.getString(R.string.system_test_report)
                }
                else->{
                    ""
                }
            }
            holder.titleView.text=title
            Log.d("fqp_adapter","report_name="+data.report_name)
            // A stored name is shown as it is. When the name is null or empty, one is built from
            // the title and the time. For example, title "T" and a time of 12:05:09 on some day
            // give "T_yyyy-MM-dd_12-05-09", and an unknown type gives a name starting with "_".
            val reportName=if(TextUtils.isEmpty(data.report_name)){
                title +"_"+ GenerateReportDialog.formatTime(data.create_time * 1000L, "yyyy-MM-dd_HH-mm-ss")
            }else{
                data.report_name
            }
            holder.nameView.text = reportName
            // The checkbox is bound again on every bind because holders are recycled. Its checked
            // state comes only from `selected`, looked up by this row's `create_time`, which is
            // also stored as the view tag.
            holder.checkBox.apply {
                val createTime = reportList[position].create_time
                tag = createTime
                isChecked = selected.containsKey(createTime)
                // The select listener gets the key, the entity and the position captured at bind
                // time. After rows are removed, the list is rebound, so these values are
                // refreshed.
                setOnClickListener(ReportV2SelectClickListener(this@ReportAdapterNew2, createTime, reportList[position], position))
            }
            // The open listener gets only the position, so it depends on `reportList` still
            // matching what is on screen when the tap happens.
            holder.contentLayout.setOnClickListener(ReportV2OpenClickListener(this@ReportAdapterNew2, position))
           // Only the first two positions show the spacer. Both branches are needed because a
           // recycled holder keeps whatever visibility it had before.
           if(position==0||position==1){
               holder.spaceView.visibility= View.VISIBLE
           }else{
               holder.spaceView.visibility= View.GONE
           }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflates with `attachToRoot` set to false, as RecyclerView requires, because the
        // RecyclerView adds the row itself.
        return ReportViewHolder(LayoutInflater.from(context).inflate(R.layout.item_report_all, parent, false))
    }
}
