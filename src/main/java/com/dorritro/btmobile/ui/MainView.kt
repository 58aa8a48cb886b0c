/*
 * Shows a fixed menu entry with an icon, a label and a label color, all taken from XML attributes
 * and applied once after inflation. Nothing in the view changes these values later.
 */
package com.dorritro.btmobile.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

class MainView : LinearLayout {
    private var text = ""
    /**
     * Stays 0 when the icon attribute is absent; the getResourceId fallback only applies when the
     * attribute is set but holds no resource.
     */
    private var iconResId = 0
    /**
     * Holds a resolved color value rather than a resource id, because getColor is used; it is
     * passed straight to setTextColor.
     */
    private var fontColor = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        context.obtainStyledAttributes(attrs, R.styleable.MainView).apply {
            for (i in 0 until indexCount) {
                when (val index = getIndex(i)) {
                    R.styleable.MainView_main_v_icon -> iconResId = getResourceId(
                        index, R.drawable.ic_setting_default_svg
                    )
                    R.styleable.MainView_main_v_font_color -> fontColor = getColor(
                        index,
                        ContextCompat.getColor(context, R.color.font_color)
                    )
                    R.styleable.MainView_main_v_text -> text = "${getString(index)}"
                }
            }

            recycle()
        }

        inflate(context, R.layout.ui_item_main_view, this)

        findViewById<ImageView>(R.id.item_main_menu_img).setImageResource(iconResId)
        findViewById<TextView>(R.id.item_main_menu_text).text = text
        findViewById<TextView>(R.id.item_main_menu_text).setTextColor(fontColor)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : this(context, attrs)

}
