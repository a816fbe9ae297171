/*
 * Both the success and failure handlers for a rename are empty, so a rename triggers no follow-up.
 */
package es.jalnolin.filebrowser.fzfilemanager.hide.audio

import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation

class AudioHiddenRenameCallback: GeneralDialogCreation.RenameSuccess {
    override fun onFailed() {

    }

    override fun onSuccess() {

    }
}
