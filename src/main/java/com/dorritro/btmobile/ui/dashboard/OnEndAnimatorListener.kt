/*
 * Adapts an optional lambda to Animator.AnimatorListener, invoking it on animation end and
 * ignoring start, cancel and repeat events.
 */
package com.dorritro.btmobile.ui.dashboard

import android.animation.Animator

internal class OnEndAnimatorListener(private val function: (() -> Unit)?) : Animator.AnimatorListener {
     override fun onAnimationEnd(animation: Animator) {
        function?.invoke()
    }

     override fun onAnimationStart(animation: Animator) {}
     override fun onAnimationCancel(animation: Animator) {}
     override fun onAnimationRepeat(animation: Animator) {}
}
