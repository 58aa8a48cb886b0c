package app.ui.event

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.utils.SingleLiveEvent

/**
 * Only a wrapper that finds pending true forwards the value; others sharing liveEvent skip it.
 */
class SingleEventObserver(private val liveEvent: SingleLiveEvent<*>, private val observer: Observer<Any?>): Observer<Any?> {
    override fun onChanged(t: Any?) {
        // Forward the value only once, consuming the pending flag
        if (liveEvent.pending.compareAndSet(true, false)) {
            observer.onChanged(t)
        }
    }
}
