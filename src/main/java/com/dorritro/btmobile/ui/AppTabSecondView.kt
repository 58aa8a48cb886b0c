/*
 * Draws a two-item tab strip in which the selected item gets the active text color and a visible
 * underline. The constructor reads the position and colors from XML attributes, inflates the
 * layout, applies the selection, and then wires both text views to onClick. A click goes through
 * onClick into updateSelection and then to the OnItemListener. A direct call to updateSelection
 * only changes the visuals and notifies nobody.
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
class AppTabSecondView : LinearLayout,View.OnClickListener{
    var selectPosition = 0
        private set
    /**
     * Holds a color resource id, not a color value; updateSelection resolves it with
     * ContextCompat.getColor on every call.
     */
    private var fontColor = R.color.ui_tab_font
    private var activeFontColor = R.color.ui_tab_active_font

    private var itemListener: OnItemListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs:AttributeSet?) : super(context, attrs) {
        context.obtainStyledAttributes(attrs, R.styleable.AppTabSecondView).apply {
            // Only attributes actually set in XML are visited here, so any unset ones keep the
            // field defaults above.
            for (i in 0 until indexCount){
                when (val index = getIndex(i)){
                    R.styleable.AppTabSecondView_app_tab2_v_position -> selectPosition = getInteger(index, 0)
                    R.styleable.AppTabSecondView_app_tab2_v_font_color -> fontColor = getResourceId(index, R.color.ui_tab_font)
                    R.styleable.AppTabSecondView_app_tab2_v_font_active_color -> activeFontColor = getResourceId(index, R.color.ui_tab_active_font)
                }
            }

            recycle()
        }

        inflate(context, R.layout.ui_app_tab_second_view,this)

        // Has to come after inflate because it looks up the inflated children; it applies the XML
        // position before any click can happen.
        updateSelection(selectPosition)

        findViewById<TextView>(R.id.app_tab_second_item1_text).setOnClickListener(this)
        findViewById<TextView>(R.id.app_tab_second_item2_text).setOnClickListener(this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : this(context, attrs)

    /**
     * Position 0 or 1 activates that item, and any other value leaves both texts in fontColor and
     * both lines hidden. INVISIBLE keeps each line's layout space, unlike GONE.
     */
    fun updateSelection(position: Int){
        selectPosition = position
        findViewById<TextView>(R.id.app_tab_second_item1_text).setTextColor(ContextCompat.getColor(context, if (position == 0) activeFontColor else fontColor))
        findViewById<TextView>(R.id.app_tab_second_item2_text).setTextColor(ContextCompat.getColor(context, if (position == 1) activeFontColor else fontColor))

        findViewById<View>(R.id.app_tab_second_item1_line).visibility = if (position == 0) View.VISIBLE else View.INVISIBLE
        findViewById<View>(R.id.app_tab_second_item2_line).visibility = if (position == 1) View.VISIBLE else View.INVISIBLE
    }

    override fun onClick(view: View?) {
        if (view == findViewById<TextView>(R.id.app_tab_second_item1_text)){
            selectPosition = 0
            updateSelection(0)
            itemListener?.onItemSelected(selectPosition)
        }else if (view == findViewById<TextView>(R.id.app_tab_second_item2_text)){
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
