/*
 * Rename result callback whose success and failure handlers both do nothing, so both outcomes are
 * ignored.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.fragments

import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation

class RenameSuccessListener : GeneralDialogCreation.RenameSuccess {
    override fun onSuccess() {

    }

    override fun onFailed() {

    }
}
