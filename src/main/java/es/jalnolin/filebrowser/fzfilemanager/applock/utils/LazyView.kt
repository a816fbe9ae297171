/*
 * Implements Lazy by finding a view by id under the root that getRoot supplies on first read, then
 * caching it for later reads.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.utils

import android.view.View

class LazyView<V : View>(private val getRoot: () -> View, private val id: Int) : Lazy<V> {

    private var cached: V? = null

    override val value: V
        get() {
            // A null result from findViewById is not cached, so the lookup repeats on the next
            // read.
            return cached
                ?: getRoot.invoke().findViewById<V>(id).also { cached = it }
        }

    override fun isInitialized(): Boolean = (cached != null)
}
