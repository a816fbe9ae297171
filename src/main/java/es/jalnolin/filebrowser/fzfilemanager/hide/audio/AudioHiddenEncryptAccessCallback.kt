/*
 * Receives the password typed into the encrypt-authenticate dialog and saves it through
 * SharedPreferencesUtils, so later encrypt actions reuse it without asking. It then encrypts the
 * bound file with that password.
 */
package es.jalnolin.filebrowser.fzfilemanager.hide.audio

import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptButtonAccessCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SharedPreferencesUtils

class AudioHiddenEncryptAccessCallback(val actionListener: AudioHiddenActionListener, val fileWithDetail: FileWithDetail): EncryptButtonAccessCallback {
    override fun onButtonPressed(password: String) {
        SharedPreferencesUtils.setPasswordEncrypt(actionListener.activity, password)
        actionListener.activity.encryptFile(fileWithDetail, password)
    }
}
