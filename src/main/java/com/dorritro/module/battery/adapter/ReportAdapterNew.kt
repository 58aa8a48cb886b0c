/*
 * Feeds a RecyclerView with a list of test reports and tracks which of them the user has checked.
 * The caller hands in reportList. setData, addData and removeChecked change that list and the
 * inherited selected map, then call notifyDataSetChanged so every row is rebound. Binding reads
 * each report's type and the matching status code to pick a class title, a status text and a
 * status icon, and builds a file-style name when the report has none. Checkbox and row clicks go
 * to listener objects that receive this adapter and the row position, while the selection itself
 * lives in selected, keyed by create_time.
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
import app.battery.adapter.click.ReportOpenClickListener
import app.battery.adapter.click.ReportSelectClickListener
import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.report.GenerateReportDialog

/**
 * Holds the context used for strings, drawables and inflation, and the mutable list that is shown.
 * setData, addData and removeChecked modify that same ArrayList object in place.
 */
class ReportAdapterNew(
    val context: Context,
    var reportList: ArrayList<ReportEntity>) : AReportAdapter() {

    /**
     * Drops every selection but keeps the list. The full rebind makes each checkbox reread
     * selected, so every row comes up unchecked.
     */
    override fun clearAll() {
        selected.clear()
        notifyDataSetChanged()
    }


    /**
     * Rebuilds selected from scratch with one entry per create_time. Reports that share a
     * create_time collapse into a single entry holding the later one in list order. For example,
     * three reports with times 10, 20 and 20 give two keys.
     */
    override fun selectAll() {
        selected.clear()
        reportList.forEach {
            selected[it.create_time] = it
        }
        notifyDataSetChanged()
    }

    /**
     * Appends the new reports after the current ones. The selection is cleared first, so no
     * checked state carries over to the changed list.
     */
    override fun addData(datas: List<ReportEntity>) {
        selected.clear()
        reportList.addAll(datas)
        notifyDataSetChanged()
    }


    /**
     * Deletes each selected report from the list with ArrayList.remove, which drops the first
     * element equal to it by its equals method, then empties the selection. A selected report that
     * is no longer in the list is simply not found, and nothing is removed for it.
     */
    override fun removeChecked() {
        selected.forEach { (key: Long?, report: ReportEntity) ->
            reportList.remove(report)
        }
        selected.clear()
        notifyDataSetChanged()
    }

    /**
     * Replaces the whole list contents in place and resets the selection. An empty datas leaves an
     * empty list, and getItemCount then returns 0.
     */
    override fun setData(datas: List<ReportEntity>) {
        selected.clear()
        reportList.clear()
        reportList.addAll(datas)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return reportList.size
    }

    // system test reports use their own view type
    override fun getItemViewType(position: Int): Int {
        // A report of type 4 gets view type 2. Types 1, 2 and 3, and any other value, get 1.
        // onCreateViewHolder inflates the same layout for both view types.
        return if (reportList[position].type == 4) 2 else 1
    }

/**
 * Fills one row: date, class title, status text with a left icon, display name, checkbox state and
 * click handlers. The status code it reads depends on the type: battery_test_status for type 1,
 * cranking_test_status for type 2, and charging_test_status for both 3 and 4. For a type outside 1
 * to 4 no branch runs, so class_name stays empty and statusText keeps its earlier text and icon.
 */
@SuppressLint("SetTextI18n")
override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val report = reportList[position]
    // create_time is multiplied by 1000 before formatTime. The generated name below uses the same
    // scaling, so both strings show the same moment in different patterns.
    val dateStr = GenerateReportDialog.formatTime(report.create_time * 1000, "yyyy/MM/dd HH:mm")
    // Every holder made by onCreateViewHolder is a ReportViewHolder, so this check passes for
    // every row.
    if (holder is ReportViewHolder) {
        var class_name = ""
        val name = context.getString(R.string.report_battery_name, position + 1)
        holder.dateText.text = dateStr
        // Sets the gap between the status icon and its text. TextView takes this value in pixels.
        holder.statusText.compoundDrawablePadding = 8
        var drawableStatus: Drawable? = null
        Log.d("fqp_adapter", "报告类型=" + report.type)
        when (report.type) {
            1 -> {
                class_name = context.getString(R.string.battery_test_report)
                // Battery status codes 1 to 4 show the normal icon, 5 and 6 the low icon, and 7
                // and 8 the error icon. Any other code, including 0, falls back to the
                // battery_status1 text with the normal icon.
                when (report.battery_test_status) {
                    1 -> {
                        holder.statusText.text = context.getString(R.string.battery_status1)
                        drawableStatus =
                            ContextCompat.getDrawable(context, R.mipmap.ic_status_normal)
                        // setCompoundDrawables draws a drawable only inside the bounds already set
                        // on it, so each branch sets the bounds to the drawable's minimum size.
                        // Without this step the icon would keep zero bounds and not appear.
                        drawableStatus?.setBounds(
                            0,
                            0,
                            drawableStatus.minimumWidth,
                            drawableStatus.minimumHeight
                        )
                    }
                    2 -> {
                        holder.statusText.text = context.getString(R.string.battery_status2)
                        drawableStatus =
                            ContextCompat.getDrawable(context, R.mipmap.ic_status_normal)
                        drawableStatus?.setBounds(
                            0,
                            0,
                            drawableStatus.minimumWidth,
                            drawableStatus.minimumHeight
                        )
                    }
                    3 -> {
                        holder.statusText.text = context.getString(R.string.battery_status3)
                        drawableStatus =
                            ContextCompat.getDrawable(context, R.mipmap.ic_status_normal)
                        drawableStatus?.setBounds(
                            0,
                            0,
                            drawableStatus.minimumWidth,
                            drawableStatus.minimumHeight
                        )
                    }
                    4 -> {
                        holder.statusText.text = context.getString(R.string.battery_status4)
                        drawableStatus =
                            ContextCompat.getDrawable(context, R.mipmap.ic_status_normal)
                        drawableStatus?.setBounds(
                            0,
                            0,
                            drawableStatus.minimumWidth,
                            drawableStatus.minimumHeight
                        )
                    }
                    5 -> {
                        holder.statusText.text = context.getString(R.string.battery_status5)
                        drawableStatus =
                            ContextCompat.getDrawable(context, R.mipmap.ic_status_low)
                        drawableStatus?.setBounds(
                            0,
                            0,
                            drawableStatus.minimumWidth,
                            drawableStatus.minimumHeight
                        )
                    }
                    6 -> {
                        holder.statusText.text = context.getString(R.string.battery_status6)
                        drawableStatus =
                            ContextCompat.getDrawable(context, R.mipmap.ic_status_low)
                        drawableStatus?.setBounds(
                            0,
                            0,
                            drawableStatus.minimumWidth,
                            drawableStatus.minimumHeight
                        )
                    }
                    7 -> {
                        holder.statusText.text = context.getString(R.string.battery_status7)
                        drawableStatus =
                            ContextCompat.getDrawable(context, R.mipmap.ic_status_error)
                        drawableStatus?.setBounds(
                            0,
                            0,
                            drawableStatus.minimumWidth,
                            drawableStatus.minimumHeight
                        )
                    }
                    8 -> {
                        holder.statusText.text = context.getString(R.string.battery_status8)
                        drawableStatus =
                            ContextCompat.getDrawable(context, R.mipmap.ic_status_error)
                        drawableStatus?.setBounds(
                            0,
                            0,
                            drawableStatus.minimumWidth,
                            drawableStatus.minimumHeight
                        )
                    }
                    else -> {
                        holder.statusText.text = context.getString(R.string.battery_status1)
                        holder.statusText.text = context.getString(R.string.battery_status1)
                        drawableStatus =
                            ContextCompat.getDrawable(context, R.mipmap.ic_status_normal)
                        drawableStatus?.setBounds(
                            0,
                            0,
                            drawableStatus.minimumWidth,
                            drawableStatus.minimumHeight
                        )
                    }
                }
                // One call after the when serves every branch. The icon goes on the left, and the
                // top, right and bottom slots are cleared.
                holder.statusText.setCompoundDrawables(drawableStatus, null, null, null)
            }
            2 -> {
                class_name = context.getString(R.string.cranking_test_report)
                // Cranking code 1 and 2 show the normal icon, and code 3 shows the low icon. Any
                // other code shows cranking_status1 with the normal icon.
                when (report.cranking_test_status) {
                    1 -> {
                        holder.statusText.text = context.getString(R.string.cranking_status1)
                        drawableStatus =
                            ContextCompat.getDrawable(context, R.mipmap.ic_status_normal)
                        drawableStatus?.setBounds(
                            0,
                            0,
                            drawableStatus.minimumWidth,
                            drawableStatus.minimumHeight
                        )
                    }
                    2 -> {
                        holder.statusText.text = context.getString(R.string.cranking_status2)
                        drawableStatus =
                            ContextCompat.getDrawable(context, R.mipmap.ic_status_normal)
                        drawableStatus?.setBounds(
                            0,
                            0,
                            drawableStatus.minimumWidth,
                            drawableStatus.minimumHeight
                        )
                    }
                    3 -> {
                        holder.statusText.text = context.getString(R.string.cranking_status3)
                        drawableStatus =
                            ContextCompat.getDrawable(context, R.mipmap.ic_status_low)
                        drawableStatus?.setBounds(
                            0,
                            0,
                            drawableStatus.minimumWidth,
                            drawableStatus.minimumHeight
                        )
                    }
                    else -> {
                        holder.statusText.text = context.getString(R.string.cranking_status1)
                        drawableStatus =
                            ContextCompat.getDrawable(context, R.mipmap.ic_status_normal)
                        drawableStatus?.setBounds(
                            0,
                            0,
                            drawableStatus.minimumWidth,
                            drawableStatus.minimumHeight
                        )
                    }
                }
                holder.statusText.setCompoundDrawables(drawableStatus, null, null, null)


            }
            3 -> {
                class_name = context.getString(R.string.charging_test_report)
                // Charging codes 1 and 5 show the low icon, and codes 2 to 4 show the normal icon.
                // The fallback uses the charging_status1 text with the normal icon. An unknown
                // code therefore shows the same text as code 1, but with a different icon.
                when (report.charging_test_status) {
                    1 -> {
                        holder.statusText.text = context.getString(R.string.charging_status1)
                        drawableStatus =
                            ContextCompat.getDrawable(context, R.mipmap.ic_status_low)
                        drawableStatus?.setBounds(
                            0,
                            0,
                            drawableStatus.minimumWidth,
                            drawableStatus.minimumHeight
                        )
                    }
                    2 -> {
                        holder.statusText.text = context.getString(R.string.charging_status2)
                        drawableStatus =
                            ContextCompat.getDrawable(context, R.mipmap.ic_status_normal)
                        drawableStatus?.setBounds(
                            0,
                            0,
                            drawableStatus.minimumWidth,
                            drawableStatus.minimumHeight
                        )
                    }
                    3 -> {
                        holder.statusText.text = context.getString(R.string.charging_status3)
                        drawableStatus =
                            ContextCompat.getDrawable(context, R.mipmap.ic_status_normal)
                        drawableStatus?.setBounds(
                            0,
                            0,
                            drawableStatus.minimumWidth,
                            drawableStatus.minimumHeight
                        )
                    }
                    4 -> {
                        holder.statusText.text = context.getString(R.string.charging_status4)
                        drawableStatus =
                            ContextCompat.getDrawable(context, R.mipmap.ic_status_normal)
                        drawableStatus?.setBounds(
                            0,
                            0,
                            drawableStatus.minimumWidth,
                            drawableStatus.minimumHeight
                        )
                    }
                    5 -> {
                        holder.statusText.text = context.getString(R.string.charging_status5)
                        drawableStatus =
                            ContextCompat.getDrawable(context, R.mipmap.ic_status_low)
                        drawableStatus?.setBounds(
                            0,
                            0,
                            drawableStatus.minimumWidth,
                            drawableStatus.minimumHeight
                        )
                    }
                    else -> {
                        holder.statusText.text = context.getString(R.string.charging_status1)
                        drawableStatus =
                            ContextCompat.getDrawable(context, R.mipmap.ic_status_normal)
                        drawableStatus?.setBounds(
                            0,
                            0,
                            drawableStatus.minimumWidth,
                            drawableStatus.minimumHeight
                        )
                    }
                }
                holder.statusText.setCompoundDrawables(drawableStatus, null, null, null)
            }
            4 -> {
                Log.d("fqp_adapter", "系统测试状态=" + report.charging_test_status)
                class_name = context.getString(R.string.system_test_report)
                // System test rows take their status from charging_test_status, with the
                // charging_status texts and icons.
                when (report.charging_test_status) {
                    1 -> {
                        holder.statusText.text = context.getString(R.string.charging_status1)
                        drawableStatus =
                            ContextCompat.getDrawable(context, R.mipmap.ic_status_low)
                        drawableStatus?.setBounds(
                            0,
                            0,
                            drawableStatus.minimumWidth,
                            drawableStatus.minimumHeight
                        )
                    }
                    2 -> {
                        holder.statusText.text = context.getString(R.string.charging_status2)
                        drawableStatus =
                            ContextCompat.getDrawable(context, R.mipmap.ic_status_normal)
                        drawableStatus?.setBounds(
                            0,
                            0,
                            drawableStatus.minimumWidth,
                            drawableStatus.minimumHeight
                        )
                    }
                    3 -> {
                        holder.statusText.text = context.getString(R.string.charging_status3)
                        drawableStatus =
                            ContextCompat.getDrawable(context, R.mipmap.ic_status_normal)
                        drawableStatus?.setBounds(
                            0,
                            0,
                            drawableStatus.minimumWidth,
                            drawableStatus.minimumHeight
                        )
                    }
                    4 -> {
                        holder.statusText.text = context.getString(R.string.charging_status4)
                        drawableStatus =
                            ContextCompat.getDrawable(context, R.mipmap.ic_status_normal)
                        drawableStatus?.setBounds(
                            0,
                            0,
                            drawableStatus.minimumWidth,
                            drawableStatus.minimumHeight
                        )
                    }
                    5 -> {
                        holder.statusText.text = context.getString(R.string.charging_status5)
                        drawableStatus =
                            ContextCompat.getDrawable(context, R.mipmap.ic_status_low)
                        drawableStatus?.setBounds(
                            0,
                            0,
                            drawableStatus.minimumWidth,
                            drawableStatus.minimumHeight
                        )

                    }
                    else -> {
                        holder.statusText.text = context.getString(R.string.charging_status1)
                        drawableStatus =
                            ContextCompat.getDrawable(context, R.mipmap.ic_status_normal)
                        drawableStatus?.setBounds(
                            0,
                            0,
                            drawableStatus.minimumWidth,
                            drawableStatus.minimumHeight
                        )
                    }

                }
                // The mapping above matches the type 3 branch code for code. A system test and a
                // charging test with equal charging_test_status look the same apart from the class
                // title.
                holder.statusText.setCompoundDrawables(drawableStatus, null, null, null)
            }


        }
        // Set after the when so every row overwrites the title left by an earlier binding. For an
        // unknown type the title becomes empty.
        holder.classText.text = class_name
        Log.d("fqp_adapter", "report_name="+report.report_name)
        // TextUtils.isEmpty is true for both null and an empty string. Either case gets a
        // generated name made of the class title, an underscore and the creation time in
        // yyyy-MM-dd_HH-mm-ss form, so the name has no slashes or colons. For an unknown type the
        // title is empty, so the name starts with the underscore.
        if(TextUtils.isEmpty(report.report_name)){
            holder.nameText.text = "${class_name}_" + GenerateReportDialog.formatTime(report.create_time * 1000, "yyyy-MM-dd_HH-mm-ss")
        } else {
            holder.nameText.text = report.report_name
        }

        // checkReport is the same element as report above. Its create_time is the key under which
        // selected stores this row, so reports sharing a create_time share one checked state.
        val checkReport = reportList[position]
        val createTime = checkReport.create_time
        holder.checkBox.tag = createTime
        // Checked state is set on every bind, not only for selected rows. A recycled holder would
        // otherwise keep the checkbox state of the row it showed before.
        holder.checkBox.isChecked = selected.containsKey(createTime)
        // Both listeners are replaced on each bind with objects holding this row's position and
        // key. Every list change in this adapter goes through notifyDataSetChanged, so rows are
        // rebound and these stored positions are refreshed.
        holder.checkBox.setOnClickListener(ReportSelectClickListener(this, createTime, checkReport, position))
        holder.llContent.setOnClickListener(ReportOpenClickListener(this, position))
        // Only the first four rows show the divider: positions 0 to 3 get VISIBLE, and position 4
        // onward gets GONE. The else branch is needed so a recycled holder from an early row does
        // not keep its divider.
        if (position >= 0 && position < 4) {
            holder.divider.visibility = View.VISIBLE
        } else {
            holder.divider.visibility = View.GONE
        }
    }
}

    /**
     * Inflates item_report_all and wraps it in a ReportViewHolder whatever viewType is. Inflating
     * with attachToRoot false uses the parent's layout params but leaves attaching the row to the
     * RecyclerView.
     */
    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_report_all, group, false)
        return ReportViewHolder(view)
    }

/**
 * Looks up each row view once, when the holder is created, so onBindViewHolder can set them
 * without further findViewById calls. llContent is found as a LinearLayout but stored as a plain
 * View, since the adapter only sets its click listener.
 */
inner class ReportViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val llContent: View
    val checkBox: CheckBox
    val nameText: TextView
    val dateText: TextView
    val classText: TextView
    val statusText: TextView
    val divider: View

    init {
        // Each id must exist in item_report_all. findViewById returns null for a missing id, and
        // assigning that to these non-null Kotlin fields fails when the holder is created.
        llContent = itemView.findViewById<LinearLayout>(R.id.ll_content)
        checkBox = itemView.findViewById(R.id.item_report_battery_check)
        nameText = itemView.findViewById<TextView>(R.id.item_report_battery_name)
        dateText = itemView.findViewById(R.id.item_report_battery_date)
        classText = itemView.findViewById(R.id.tv_title_class)
        statusText = itemView.findViewById(R.id.tv_status)
        divider = itemView.findViewById(R.id.spase)
    }

}
}
