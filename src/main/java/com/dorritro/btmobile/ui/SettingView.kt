/*
 * A settings row made of a leading icon, a text, an optional trailing image and an optional
 * divider line. Every part comes from XML attributes read once in the constructor. After inflation
 * the values are pushed into the child views, and no method changes them later.
 */
package com.dorritro.btmobile.ui

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class SettingView : LinearLayout {

    constructor(context: Context):this(context,null)

    private lateinit var contentText:TextView
    private lateinit var headImg: ImageView
    private lateinit var endImg: ImageView

    private var contentValue: String = ""
    /**
     * The trailing image shows by default unless setting_more is false.
     */
    private var showMore: Boolean = true
    /**
     * This stays 0 when setting_icon is absent from the XML; the drawable fallback below applies
     * only when the attribute is present.
     */
    private var iconRes: Int = 0
    private var showLine: Boolean = false

    constructor(context: Context,attributeSet: AttributeSet?):super(context,attributeSet) {
        val array : TypedArray = context.obtainStyledAttributes(attributeSet,
            R.styleable.SettingView
        )
        val n = array.indexCount
        for (i in 0 until  n){
            val index = array.getIndex(i)
            when(index){
                R.styleable.SettingView_setting_icon -> {
                    // The fallback drawable is used only when the attribute exists but does not
                    // resolve to a resource id.
                    iconRes = array.getResourceId(index, R.drawable.ic_setting_default_svg)
                }
                R.styleable.SettingView_setting_text -> {
                    contentValue = array.getString(index).toString()
                }
                R.styleable.SettingView_setting_more -> {
                    showMore = array.getBoolean(index,true)
                }
                R.styleable.SettingView_setting_line -> {
                    showLine = array.getBoolean(index,false)
                }
            }
        }
        array.recycle()
        LinearLayout.inflate(getContext(), R.layout.ui_setting_view, this)
        contentText = findViewById<TextView>(R.id.item_setting_text)
        headImg = findViewById<ImageView>(R.id.item_setting_image)
        endImg = findViewById<ImageView>(R.id.item_setting_end_image)
        // When iconRes is still 0, no drawable is loaded, so the icon stays empty.
        headImg.setImageResource(iconRes)
        contentText.text = contentValue
        endImg.visibility = if(showMore) VISIBLE else GONE
        // The divider is looked up here only because no field holds it, and it is hidden unless
        // setting_line is true.
        findViewById<View>(R.id.item_setting_line).visibility = if(showLine) VISIBLE else GONE
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int):this(context,attributeSet)
}
