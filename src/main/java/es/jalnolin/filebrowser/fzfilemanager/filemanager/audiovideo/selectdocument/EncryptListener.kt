/*
 * Runs after the encrypt warning dialog is accepted. If a non-empty password is already saved, it
 * encrypts the file at once. Otherwise it opens the password prompt and saves the entered password
 * before encrypting.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectdocument

import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptButtonAccessCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptButtonCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SharedPreferencesUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation

internal class EncryptListener(private val listener: DocPreviewActionListener, private val fileWithDetail: FileWithDetail) : EncryptButtonCallback {
    override fun onButtonPressed() {
        if (SharedPreferencesUtils.getPasswordEncrypt(listener.activity) != "") {
            val password = SharedPreferencesUtils.getPasswordEncrypt(listener.activity)
            listener.activity.encryptFile(fileWithDetail, password)
        } else {
            // This inline callback does the same as EncryptAuthListener: it saves the password
            // first, so later encryptions reuse it without prompting.
            GeneralDialogCreation.showEncryptAuthenticateDialog(listener.activity, object : EncryptButtonAccessCallback {
                override fun onButtonPressed(password: String) {
                    SharedPreferencesUtils.setPasswordEncrypt(listener.activity, password)
                    listener.activity.encryptFile(fileWithDetail, password)
                }
            })
        }
    }
}
