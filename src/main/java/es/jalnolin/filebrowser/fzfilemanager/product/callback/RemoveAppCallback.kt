/*
 * Callback exposing one action, installNow, with no arguments or result.
 */
package es.jalnolin.filebrowser.fzfilemanager.product.callback

interface RemoveAppCallback {
    fun installNow()
}
