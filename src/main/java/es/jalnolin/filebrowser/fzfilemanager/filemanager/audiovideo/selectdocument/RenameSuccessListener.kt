/*
 * Supplies rename-dialog callbacks whose success and failure handlers both do nothing.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectdocument

import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation

internal class RenameSuccessListener : GeneralDialogCreation.RenameSuccess {
    override fun onSuccess() {
    }

    override fun onFailed() {
    }
}
