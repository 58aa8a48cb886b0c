/*
 * Reserves a strip of size pixels after each list item and paints it in one colour. getItemOffsets
 * pushes items apart by that strip, below each item when the orientation is RecyclerView.VERTICAL
 * and to its right for any other value. onDraw then fills exactly the gap that was reserved.
 */
package com.dorritro.btmobile.lib.tools

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/** A divider line of the given thickness (px) and colour resource between the rows of a list. */
class RecycleViewDivider(context: Context, private val orientation: Int, private val size: Int, colorRes: Int) : RecyclerView.ItemDecoration() {
    /**
     * The colour resource is resolved once, when the decoration is built.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, colorRes); style = Paint.Style.FILL }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == RecyclerView.VERTICAL) outRect.set(0, 0, 0, size) else outRect.set(0, 0, size, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Every attached child gets a divider, the last one included; v.bottom plus size lines up
        // with the offset set in getItemOffsets.
        for (i in 0 until parent.childCount) {
            val v = parent.getChildAt(i)
            // The vertical-list bar spans the list's width inside its left and right padding.
            if (orientation == RecyclerView.VERTICAL) c.drawRect(parent.paddingLeft.toFloat(), v.bottom.toFloat(), (parent.width - parent.paddingRight).toFloat(), (v.bottom + size).toFloat(), paint)
            else c.drawRect(v.right.toFloat(), parent.paddingTop.toFloat(), (v.right + size).toFloat(), (parent.height - parent.paddingBottom).toFloat(), paint)
        }
    }
}
