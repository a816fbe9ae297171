/*
 * Wraps any non-null receiver in a Ref by passing it to Ref's constructor.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.utils

fun <T : Any> T.asReference(): Ref<T> = Ref(this)
