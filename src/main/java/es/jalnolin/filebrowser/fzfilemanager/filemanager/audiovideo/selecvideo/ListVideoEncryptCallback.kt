/*
 * Runs when the user accepts the encrypt warning dialog, and continues the same decision the
 * action listener makes when no warning is shown.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo

import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptButtonAccessCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptButtonCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SharedPreferencesUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation

internal class ListVideoEncryptCallback(private val listener: ListVideoActionListener, private val fileWithDetail: FileWithDetail) : EncryptButtonCallback {
    override fun onButtonPressed() {
        // If a password is stored, the file is encrypted with it straight away.
        if (SharedPreferencesUtils.getPasswordEncrypt(listener.activity) != "") {
            listener.activity.encryptFile(fileWithDetail, SharedPreferencesUtils.getPasswordEncrypt(listener.activity))
        } else {
            // With no stored password, the user is asked for one. The anonymous callback does the
            // same as ListVideoEncryptAccessCallback: it saves the password and then calls
            // encryptFile.
            GeneralDialogCreation.showEncryptAuthenticateDialog(listener.activity,
                    object : EncryptButtonAccessCallback {
                        override fun onButtonPressed(pwd: String) {
                            SharedPreferencesUtils.setPasswordEncrypt(listener.activity, pwd)
                            listener.activity.encryptFile(fileWithDetail, pwd)
                        }
                    })
        }
    }
}
