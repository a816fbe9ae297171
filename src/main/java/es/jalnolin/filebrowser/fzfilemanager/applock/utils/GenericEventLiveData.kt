/*
 * Holds a LiveData whose values, when set through call, reach a single observer once each. call
 * raises the pending flag before setting the value, and the wrapping observer passes a value on
 * only if it can atomically clear that flag.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class GenericEventLiveData<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // A second observe while an observer is active is ignored, leaving the first observer as
        // the only receiver.
        if (hasActiveObservers()) {
            return
        }

        super.observe(owner, Observer<T> { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
                // Resetting to null dispatches again, but pending is already false, so the null is
                // dropped.
                value = null
            }
        })
    }

    fun call(event: T) {
        pending.set(true)
        value = event
    }
}
