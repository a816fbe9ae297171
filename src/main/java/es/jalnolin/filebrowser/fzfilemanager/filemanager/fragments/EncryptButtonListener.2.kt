package es.jalnolin.filebrowser.fzfilemanager.filemanager.fragments

import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptButtonAccessCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptButtonCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SharedPreferencesUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation

/**
 * Runs after the encrypt warning is accepted.
 */
class EncryptButtonListener(private val listener: ActionViewListener, private val fileWithDetail: FileWithDetail): EncryptButtonCallback {
    override fun onButtonPressed() {
        // A non-empty stored password is reused without asking again.
        if (SharedPreferencesUtils.getPasswordEncrypt(listener.fragment.context) != ""){
            listener.fragment.encryptFile(fileWithDetail, SharedPreferencesUtils.getPasswordEncrypt(listener.fragment.context))
        }else{
            GeneralDialogCreation.showEncryptAuthenticateDialog(listener.fragment.context!!, object: EncryptButtonAccessCallback{
                override fun onButtonPressed(password: String) {
                    // The password is saved before encrypting, so later encryptions skip this
                    // prompt.
                    SharedPreferencesUtils.setPasswordEncrypt(listener.fragment.context!!, password)
                    listener.fragment.encryptFile(fileWithDetail, password)
                }
            })
        }
    }
}
