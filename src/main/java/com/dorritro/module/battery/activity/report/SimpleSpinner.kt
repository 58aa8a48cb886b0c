package com.dorritro.module.battery.activity.report

import android.content.Context
import android.util.AttributeSet
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner

/**
 * Drop-down of plain text items (the km / miles choice of the report dialog).
 */
class SimpleSpinner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatSpinner(context, attrs) {
    fun setContent(items: Array<String>) {
        adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, items)
    }
}
