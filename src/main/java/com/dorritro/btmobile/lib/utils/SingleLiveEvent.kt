/*
 * Pairs MutableLiveData with a pending flag that is raised on every new value, and wraps each
 * observer in a SingleEventObserver built with this instance.
 */
package com.dorritro.btmobile.lib.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.ui.event.SingleEventObserver
import java.util.concurrent.atomic.AtomicBoolean

/** A LiveData that hands each value set to one observer only once. */
class SingleLiveEvent<T> : MutableLiveData<T>() {
    val pending = AtomicBoolean(false)

    @Suppress("UNCHECKED_CAST")
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, SingleEventObserver(this, observer as Observer<Any?>))
    }

    override fun setValue(t: T?) {
        // Raised before dispatch, so the wrapper can read it during the same delivery; call() also
        // passes through here with null.
        pending.set(true)
        super.setValue(t)
    }

    fun call() {
        value = null
    }
}
