/*
 * Runs when the user enters a password in the encrypt-authenticate dialog. It stores the password
 * and then encrypts the chosen file with it.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo

import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptButtonAccessCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SharedPreferencesUtils

internal class ListVideoEncryptAccessCallback(private val listener: ListVideoActionListener, private val fileWithDetail: FileWithDetail) : EncryptButtonAccessCallback {
    override fun onButtonPressed(pwd: String) {
        // The password is saved first, so later encrypt requests take the stored-password branch
        // and skip the prompt.
        SharedPreferencesUtils.setPasswordEncrypt(listener.activity, pwd)
        listener.activity.encryptFile(fileWithDetail, pwd)
    }
}
