/*
 * Receives a user's answer to a two-option prompt: agree or cancel.
 */
package es.jalnolin.filebrowser.fzfilemanager.product.callback

interface NewAppCallback {
    fun agree()
    fun cancel()
}
