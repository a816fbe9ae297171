/*
 * Handles the password entered in the authenticate dialog. The password is saved before encryption
 * starts, so it stays stored even if encryptFile fails, and later encrypt requests skip the
 * prompt.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.activity

import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptButtonAccessCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SharedPreferencesUtils

class ListImageEncryptAccessCallback(
    private val listener: ListImageActionListener,
    private val fileWithDetail: FileWithDetail
) : EncryptButtonAccessCallback {
    override fun onButtonPressed(password: String) {
        SharedPreferencesUtils.setPasswordEncrypt(listener.activity, password)
        listener.activity.encryptFile(fileWithDetail, password)
    }

}
