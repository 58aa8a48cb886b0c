package app.dashboard.listener

import android.animation.ValueAnimator
import com.dorritro.btmobile.ui.dashboard.DashboardResultView

/**
 * An animator update listener class for updating the dashboard result view's pointer angle and speed
 * according to the animation's progress.
 *
 * @param view the DashboardResultView instance to which this listener is attached
 */
class DashboardAnimatorUpdateListener(private val view: DashboardResultView) : ValueAnimator.AnimatorUpdateListener {

    /**
     * Called on each frame of the animation to update the pointer angle and speed.
     * It updates the view's pointerAngle property with the animation's current value and calculates
     * the corresponding speed from the pointer angle's fraction of the sweep angle. It then invalidates
     * the view to trigger a redraw.
     *
     * @param animation the ValueAnimator instance that is animating the dashboard result view's pointer angle
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must produce Float values, for example from ofFloat, or this cast throws
        // ClassCastException.
        view.pointerAngle = animation.animatedValue as Float
        // This maps the angle linearly to speed. With base 135, sweep 270, min 0 and max 200,
        // angle 270 gives speed 100. A zero sweepAngle yields NaN.
        view.speed = view.minSpeed + (view.maxSpeed - view.minSpeed) * ((view.pointerAngle-view.baseAngle)/view.sweepAngle)
        view.invalidate()
    }
}
