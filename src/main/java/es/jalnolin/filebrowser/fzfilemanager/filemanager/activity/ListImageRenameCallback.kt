/*
 * Rename outcome callback that takes no action on either success or failure.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.activity

import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation

class ListImageRenameCallback : GeneralDialogCreation.RenameSuccess {
    override fun onFailed() {
    }

    override fun onSuccess() {
    }

}
