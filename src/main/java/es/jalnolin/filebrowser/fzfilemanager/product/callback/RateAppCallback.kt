/*
 * Receives a rating prompt's outcome: the user likes, dislikes, or postpones.
 */
package es.jalnolin.filebrowser.fzfilemanager.product.callback

interface RateAppCallback {
    fun like()
    fun dislike()
    fun later()
}
