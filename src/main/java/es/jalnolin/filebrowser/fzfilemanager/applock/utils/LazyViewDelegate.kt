/*
 * Builds LazyView with either the view itself or the activity's window decorView as root. The root
 * lambda runs only on first read, so the view must exist in the layout by then.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.utils

import android.app.Activity
import android.view.View

fun <V : View> View.lazyView(id: Int): Lazy<V> {
    return LazyView({ this }, id)
}

fun <V : View> Activity.lazyView(id: Int): Lazy<V> {
    return LazyView({ window.decorView }, id)
}
