/*
 * Animator listener that copies each animated Float value into the activity window's alpha on
 * every frame.
 */
package app.ui.popup

import android.animation.ValueAnimator
import android.app.Activity

class WindowAlphaUpdateListener(private val activity: Activity): ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val attributes = activity.window.attributes
        // The cast holds only for animators built with float values, such as ofFloat.
        val alpha = animation.animatedValue as Float
        attributes.alpha = alpha
        // Reassigning the attributes is what makes the window apply the new alpha.
        activity.window.attributes = attributes
    }
}
