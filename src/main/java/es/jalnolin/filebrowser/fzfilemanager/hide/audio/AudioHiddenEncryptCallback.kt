/*
 * Continues an encrypt request once the user accepts the encryption warning dialog. A saved
 * non-empty password is used directly; otherwise the authenticate dialog collects one.
 */
package es.jalnolin.filebrowser.fzfilemanager.hide.audio

import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptButtonAccessCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptButtonCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SharedPreferencesUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation

class AudioHiddenEncryptCallback(val actionListener: AudioHiddenActionListener, val fileWithDetail: FileWithDetail): EncryptButtonCallback {
    override fun onButtonPressed() {
        if(SharedPreferencesUtils.getPasswordEncrypt(actionListener.activity)!=""){
            actionListener.activity.encryptFile(fileWithDetail, SharedPreferencesUtils.getPasswordEncrypt(actionListener.activity))
        }else {
            // This inline callback repeats AudioHiddenEncryptAccessCallback: it stores the entered
            // password first, so the next encrypt skips this prompt, and then encrypts the file
            // with it.
            GeneralDialogCreation.showEncryptAuthenticateDialog(actionListener.activity, object : EncryptButtonAccessCallback {
                override fun onButtonPressed(password: String) {
                    SharedPreferencesUtils.setPasswordEncrypt(actionListener.activity, password)
                    actionListener.activity.encryptFile(fileWithDetail, password)
                }
            })
        }
    }
}
