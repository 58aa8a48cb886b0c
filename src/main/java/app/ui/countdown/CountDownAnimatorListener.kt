package app.ui.countdown

import android.animation.ValueAnimator
import com.dorritro.btmobile.ui.widget.CountDownView

class CountDownAnimatorListener(val countDownView: CountDownView) : ValueAnimator.AnimatorUpdateListener{

    /**
     * Example: an animated value of 25 becomes a sweep of 90 degrees.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // animated value runs 0..100 and is turned into an angle of 0..360 degrees
        countDownView.sweepAngle = animation.animatedValue.toString().toFloat() / 100f * 360
        // A redraw is requested on every update so the new sweep angle shows.
        countDownView.invalidate()
    }
}
