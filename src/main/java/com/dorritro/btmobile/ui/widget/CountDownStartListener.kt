package com.dorritro.btmobile.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/** Tells the count-down view's listener when its ring animation has run to the end. */
class CountDownStartListener(private val view: CountDownView) : AnimatorListenerAdapter() {
    private var cancelled = false

    override fun onAnimationCancel(animation: Animator) {
        cancelled = true
    }

    override fun onAnimationEnd(animation: Animator) {
        if (!cancelled) view.listener?.onFinish()
    }
}
