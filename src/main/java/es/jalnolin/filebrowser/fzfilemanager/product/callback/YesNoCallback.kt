package es.jalnolin.filebrowser.fzfilemanager.product.callback

/**
 * Receives a plain yes-or-no answer, with one method per choice.
 */
interface YesNoCallback {
    fun yes()
    fun no()
}
