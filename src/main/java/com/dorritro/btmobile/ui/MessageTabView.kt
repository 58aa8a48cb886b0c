/*
 * A three-tab header whose highlighted tab is fixed once, from the message_tag_index attribute.
 * The constructor reads that attribute, inflates the tab layout into this view, and then sets the
 * colors. The chosen tab's text turns white and only its underline shows. The other two tabs use
 * tab_msg_color and have their underlines gone. Nothing in the class changes the highlight after
 * construction.
 */
package com.dorritro.btmobile.ui

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import kotlinx.android.synthetic.main.ui_message_tab_view.view.*

class MessageTabView : LinearLayout {

    // With a null attribute set no attributes are read, so tagIndex stays 0 and the first tab is
    // highlighted.
    constructor(context: Context):this(context,null)

    private var tagIndex = 0

    constructor(context: Context,attributeSet: AttributeSet?):super(context,attributeSet) {
        val array : TypedArray = context.obtainStyledAttributes(attributeSet,
            R.styleable.MessageTabView
        )
        // Only attributes actually written in the XML are visited, so an absent message_tag_index
        // leaves tagIndex at its initial 0.
        val n = array.indexCount
        for (i in 0 until  n){
            val index = array.getIndex(i)
            when(index){
                R.styleable.MessageTabView_message_tag_index -> {
                    tagIndex = array.getInt(index,0)
                }
            }
        }
        // The values are copied out before recycling, and the TypedArray is not touched
        // afterwards.
        array.recycle()
        // This must come before the when block, because the synthetic message_tag_* accessors look
        // up children of this view, and those exist only after inflation.
        LinearLayout.inflate(
            getContext(),
            R.layout.ui_message_tab_view,
            this
        )
        when(tagIndex){
            0 -> {
                message_tag_item.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                message_tag_item2.setTextColor(ContextCompat.getColor(getContext(), R.color.tab_msg_color));
                message_tag_item3.setTextColor(ContextCompat.getColor(getContext(), R.color.tab_msg_color));
                message_tag_line.visibility = VISIBLE
                message_tag_line2.visibility = GONE
                message_tag_line3.visibility = GONE
            }
            1 -> {
                message_tag_item.setTextColor(ContextCompat.getColor(getContext(), R.color.tab_msg_color));
                message_tag_item2.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                message_tag_item3.setTextColor(ContextCompat.getColor(getContext(), R.color.tab_msg_color));
                message_tag_line.visibility = GONE
                message_tag_line2.visibility = VISIBLE
                message_tag_line3.visibility = GONE
            }
            else -> {
                message_tag_item.setTextColor(ContextCompat.getColor(getContext(), R.color.tab_msg_color));
                message_tag_item2.setTextColor(ContextCompat.getColor(getContext(), R.color.tab_msg_color));
                message_tag_item3.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                message_tag_line.visibility = GONE
                message_tag_line2.visibility = GONE
                message_tag_line3.visibility = VISIBLE
            }
        }

    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int):this(context,attributeSet)
}
