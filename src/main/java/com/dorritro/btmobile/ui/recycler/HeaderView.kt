package com.dorritro.btmobile.ui.recycler

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar

/** The pull-to-refresh header of the lists: a small spinner. */
class HeaderView(context: Context) : LinearLayout(context) {
    init {
        gravity = Gravity.CENTER
        setPadding(0, 24, 0, 24)
        addView(ProgressBar(context), LayoutParams(64, 64))
    }
}
