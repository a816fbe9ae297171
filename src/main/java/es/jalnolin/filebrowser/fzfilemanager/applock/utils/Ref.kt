package es.jalnolin.filebrowser.fzfilemanager.applock.utils

import java.lang.ref.WeakReference

/**
 * A weak reference for coroutines that outlive a view; invoke() throws once the object is gone,
 * which cancels the coroutine that reads it.
 */
class Ref<out T : Any> internal constructor(obj: T) {
    private val weakRef = WeakReference(obj)

    operator fun invoke(): T =
        weakRef.get() ?: throw java.util.concurrent.CancellationException("Referent was collected")
}
