/*
 * The rename-dialog callback. Both success and failure bodies are empty, so neither outcome
 * refreshes the screen.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo

import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation

class ListVideoRenameCallback : GeneralDialogCreation.RenameSuccess {
    override fun onSuccess() {

    }

    override fun onFailed() {

    }
}
