/*
 * Popup dismiss handler that animates the activity window's alpha from 0.3 back to 1.0 over 300
 * ms, restoring full opacity.
 */
package app.ui.popup

import android.animation.ValueAnimator
import android.app.Activity
import android.widget.PopupWindow

class PopupDismissAnimListener(private val activity: Activity): PopupWindow.OnDismissListener {
    override fun onDismiss() {
        val animator = ValueAnimator.ofFloat(0.3f, 1.0f)
        animator.addUpdateListener(WindowAlphaUpdateListener(activity))
        animator.duration = 300
        animator.start()
    }
}
