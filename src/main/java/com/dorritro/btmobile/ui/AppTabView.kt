/*
 * Draws the same two-item tab strip as the second variant, with an underline drawable that can be
 * set in XML. Attributes are read first, then the layout is inflated, the initial selection
 * applied and the click handlers set. Last, both underline views get the drawable as their
 * background. A click on either text runs updateSelection and then notifies the OnItemListener
 * with 0 or 1, while calling updateSelection directly only restyles.
 */
package com.dorritro.btmobile.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * 标签切换页面
 */
class AppTabView : LinearLayout,View.OnClickListener{
    var selectPosition = 0
        private set
    private var fontColor = R.color.ui_tab_font
    private var activeFontColor = R.color.ui_tab_active_font
    /**
     * Drawable resource id shared by both underlines; after the constructor only their visibility
     * changes, never the drawable.
     */
    private var lineDrawable = R.drawable.ic_tab_line

    private var itemListener: OnItemListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs:AttributeSet?) : super(context, attrs) {
        context.obtainStyledAttributes(attrs, R.styleable.AppTabView).apply {
            for (i in 0 until indexCount){
                when (val index = getIndex(i)){
                    R.styleable.AppTabView_app_tab_v_position -> selectPosition = getInteger(index, 0)
                    R.styleable.AppTabView_app_tab_v_font_color -> fontColor = getResourceId(index, R.color.ui_tab_font)
                    R.styleable.AppTabView_app_tab_v_font_active_color -> activeFontColor = getResourceId(index, R.color.ui_tab_active_font)
                    R.styleable.AppTabView_app_tab_v_line -> lineDrawable = getResourceId(index, R.drawable.ic_tab_line)
                }
            }

            // Returns the TypedArray for reuse; it must not be read after this call, which is why
            // all values are copied into fields first.
            recycle()
        }

        inflate(context, R.layout.ui_app_tab_view,this)

        updateSelection(selectPosition)

        findViewById<TextView>(R.id.app_tab_item1_text).setOnClickListener(this)
        findViewById<TextView>(R.id.app_tab_item2_text).setOnClickListener(this)

        // Both lines get the drawable whether or not they are visible, so switching tabs later
        // needs no drawable change.
        findViewById<View>(R.id.app_tab_item1_line).background = ContextCompat.getDrawable(context, lineDrawable)
        findViewById<View>(R.id.app_tab_item2_line).background = ContextCompat.getDrawable(context, lineDrawable)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : this(context, attrs)

    /**
     * Example: position 1 gives item2 the active color and a visible line, and gives item1
     * fontColor and an INVISIBLE line. A value of -1 or 2 matches neither item, so both stay
     * inactive.
     */
    fun updateSelection(position: Int){
        selectPosition = position
        findViewById<TextView>(R.id.app_tab_item1_text).setTextColor(ContextCompat.getColor(context, if (position == 0) activeFontColor else fontColor))
        findViewById<TextView>(R.id.app_tab_item2_text).setTextColor(ContextCompat.getColor(context, if (position == 1) activeFontColor else fontColor))

        findViewById<View>(R.id.app_tab_item1_line).visibility = if (position == 0) View.VISIBLE else View.INVISIBLE
        findViewById<View>(R.id.app_tab_item2_line).visibility = if (position == 1) View.VISIBLE else View.INVISIBLE
    }

    override fun onClick(view: View?) {
        // Matches the clicked view by identity against the inflated children; any other view is
        // ignored and the listener is not called.
        if (view == findViewById<TextView>(R.id.app_tab_item1_text)){
            selectPosition = 0
            updateSelection(0)
            itemListener?.onItemSelected(selectPosition)
        }else if (view == findViewById<TextView>(R.id.app_tab_item2_text)){
            selectPosition = 1
            updateSelection(1)
            itemListener?.onItemSelected(selectPosition)
        }
    }

    interface OnItemListener{
        fun onItemSelected(position: Int)
    }

    fun setOnItemListener(listener: OnItemListener){
        itemListener = listener
    }
}
