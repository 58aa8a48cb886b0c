/*
 * Renders a four-item bottom tab bar in which each item has an icon, a label and an underline. The
 * constructor reads the initial position and colors, inflates the layout, applies updateSelection,
 * and attaches onClick to each item's container. A click goes through selectTab, which restyles
 * and then notifies the OnItemListener, while updateSelection alone restyles without notifying.
 * Whether the underlines show also depends on the "language" value in the default shared
 * preferences, which is read on every updateSelection call.
 */
package com.dorritro.btmobile.ui

import android.content.Context
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * 首页tab
 */
class MainTabView: LinearLayout,View.OnClickListener {
    /**
     * Tab index from 0 to 3, in the order of the four item containers; only this class writes it.
     */
    var selectPosition = 0
        private set
    private var fontColor = R.color.ui_tab_font
    private var activeFontColor = R.color.ui_tab_active_font

    /**
     * Notified only by selectTab; it stays null until setOnItemListener is called.
     */
    private var itemListener: OnItemListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        context.obtainStyledAttributes(attrs, R.styleable.MainTabView).apply {
            for (i in 0 until indexCount) {
                when (val index = getIndex(i)) {
                    R.styleable.MainTabView_main_tab_v_position -> selectPosition = getInteger(index, 0)
                    R.styleable.MainTabView_main_tab_v_font_color -> fontColor = getResourceId(index, R.color.ui_tab_font)
                    R.styleable.MainTabView_main_tab_v_font_active_color -> activeFontColor = getResourceId(
                        index, R.color.ui_tab_active_font
                    )
                }
            }

            recycle()
        }

        inflate(context, R.layout.ui_main_tab_view, this)

        // Runs after inflate so the child lookups succeed; it does not notify, since no listener
        // can have been set yet.
        updateSelection(selectPosition)

        findViewById<LinearLayout>(R.id.item_tab_scan_lay).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.item_tab_battery_lay).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.item_tab_search_lay).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.item_tab_setting_lay).setOnClickListener(this)

    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : this(context, attrs)

    /**
     * 更新
     */
    fun updateSelection(position: Int) {
        // Each item swaps between an active and a normal drawable and label color by comparing its
        // fixed index with position. A value outside 0 to 3 leaves all four items in their normal
        // look.
        selectPosition = position
        findViewById<ImageView>(R.id.item_tab_scan_img).setImageResource(
            if (position == 0) R.drawable.ic_tab_scan_active_svg else R.drawable.ic_tab_scan_svg
        )
        findViewById<TextView>(R.id.item_tab_scan_text).setTextColor(
            ContextCompat.getColor(context,if (position == 0) activeFontColor else fontColor)
        )

        findViewById<ImageView>(R.id.item_tab_battery_img).setImageResource(
            if (position == 1) R.drawable.ic_tab_battery_active_svg else R.drawable.ic_tab_battery_svg
        )
        findViewById<TextView>(R.id.item_tab_battery_text).setTextColor(
            ContextCompat.getColor(context,if (position == 1) activeFontColor else fontColor)
        )

        findViewById<ImageView>(R.id.item_tab_search_img).setImageResource(
            if (position == 2) R.drawable.ic_tab_search_active_svg else R.drawable.ic_tab_search_svg
        )
        findViewById<TextView>(R.id.item_tab_search_text).setTextColor(
            ContextCompat.getColor(context,if (position == 2) activeFontColor else fontColor)
        )

        findViewById<ImageView>(R.id.item_tab_setting_img).setImageResource(
            if (position == 3) R.drawable.ic_tab_setting_active_svg else R.drawable.ic_tab_setting_svg
        )
        findViewById<TextView>(R.id.item_tab_setting_text).setTextColor(
            ContextCompat.getColor(context,if (position == 3) activeFontColor else fontColor)
        )

        // 仅英文、简体中文显示选中下划线
        if (TextUtils.equals(
                "en",
                PreferenceManager.getDefaultSharedPreferences(context).getString(
                    "language",
                    ""
                )!!
            ) || TextUtils.equals(
                "zh_CN",
                PreferenceManager.getDefaultSharedPreferences(context).getString(
                    "language",
                    ""
                )!!
            )
            || TextUtils.equals(
                "zh_CN",
                PreferenceManager.getDefaultSharedPreferences(context).getString(
                    "language",
                    ""
                )!!)
        ) {
            // Example: position 2 with language "en" shows only the third line, and the other
            // three are INVISIBLE but keep their space.
            findViewById<View>(R.id.item_tab_scan_line).visibility = if (position == 0) View.VISIBLE else View.INVISIBLE
            findViewById<View>(R.id.item_tab_battery_line).visibility = if (position == 1) View.VISIBLE else View.INVISIBLE
            findViewById<View>(R.id.item_tab_search_line).visibility = if (position == 2) View.VISIBLE else View.INVISIBLE
            findViewById<View>(R.id.item_tab_setting_line).visibility = if (position == 3) View.VISIBLE else View.INVISIBLE
        } else {
            // For any other stored language, including an empty or missing value, all lines are
            // GONE, so they take no layout space at any position.
            findViewById<View>(R.id.item_tab_scan_line).visibility = View.GONE
            findViewById<View>(R.id.item_tab_battery_line).visibility = View.GONE
            findViewById<View>(R.id.item_tab_search_line).visibility = View.GONE
            findViewById<View>(R.id.item_tab_setting_line).visibility = View.GONE
        }
    }

    /**
     * Public entry point that both restyles and fires the listener, unlike updateSelection; it
     * fires even when the position is already selected.
     */
    fun selectTab(position: Int){
        selectPosition = position
        updateSelection(selectPosition)
        itemListener?.onItemSelected(selectPosition)
    }

    override fun onClick(v: View?) {
        // Each container is matched by identity with the child returned by findViewById, and the
        // when maps them in layout order to indices 0 to 3.
        when (v) {
            findViewById<LinearLayout>(R.id.item_tab_scan_lay) -> {
                selectTab(0)
            }
            findViewById<LinearLayout>(R.id.item_tab_battery_lay) -> {
                selectTab(1)
            }
            findViewById<LinearLayout>(R.id.item_tab_search_lay) -> {
                selectTab(2)
            }
            findViewById<LinearLayout>(R.id.item_tab_setting_lay) -> {
                selectTab(3)
            }
        }
    }

    interface OnItemListener {
        fun onItemSelected(position:Int)
    }

    /**
     * Replaces any previous listener, since only one is kept.
     */
    fun setOnItemListener(listener: OnItemListener) {
        itemListener = listener
    }
}
