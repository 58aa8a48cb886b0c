/*
 * A row showing an index, a name and a selectable field, with its two labels taken from XML
 * attributes at construction. A tap on the select area is forwarded to the listener at tap time.
 * The caller then shows the chosen value through setSelectText.
 */
package com.dorritro.btmobile.ui

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

class SearchTypeView : LinearLayout {

    constructor(context: Context):this(context,null)

    private lateinit var indexText:TextView
    private lateinit var nameText: TextView
    private lateinit var selectText: TextView
    private lateinit var selectLay: View
    /**
     * The listener is read only when a click happens, so it may be assigned after construction;
     * while it is null, taps do nothing.
     */
    var listener: OnSelectClickListener? = null

    /**
     * These defaults show when the matching attribute is absent from the XML.
     */
    private var indexValue: String = "1"
    private var nameValue: String = "name"

    companion object{
        val defaultType = 0
    }

    constructor(context: Context,attributeSet: AttributeSet?):super(context,attributeSet) {
        val array : TypedArray = context.obtainStyledAttributes(attributeSet,
            R.styleable.SearchTypeView
        )
        val n = array.indexCount
        for (i in 0 until  n){
            val index = array.getIndex(i)
            when(index){
                R.styleable.SearchTypeView_search_type_v_index -> {
                    indexValue = array.getString(index).toString()
                }
                R.styleable.SearchTypeView_search_type_v_name -> {
                    nameValue = array.getString(index).toString()
                }
                R.styleable.SearchTypeView_search_type_v_select -> {
                    array.getString(index).toString()
                }

            }
        }
        array.recycle()
        LinearLayout.inflate(getContext(), R.layout.ui_search_type_view, this)
        indexText = findViewById<TextView>(R.id.search_type_index)
        nameText = findViewById<TextView>(R.id.search_type_name)
        selectText = findViewById<TextView>(R.id.search_type_select)
        selectLay = findViewById<View>(R.id.search_type_select_lay)
        indexText.text = indexValue
        nameText.text = nameValue
        // The click handler sits on the surrounding select layout, so a tap anywhere in that area
        // counts, not just on the text.
        selectLay.setOnClickListener { listener?.onSelect() }
    }

    /**
     * Only the text changes; the listener and the labels are left untouched.
     */
    fun setSelectText(str: String){
        selectText.text = str
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int):this(context,attributeSet)

    interface OnSelectClickListener{
        // The default body does nothing, so an implementer need not override it.
        fun onSelect(){

        }
    }
}
