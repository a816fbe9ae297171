package es.jalnolin.filebrowser.fzfilemanager.filemanager.fragments

import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptButtonAccessCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SharedPreferencesUtils

/**
 * Handles the first password entry. The password is stored before encrypting, so later encrypt
 * actions reuse it without prompting.
 */
class EncryptAccessListener(private val listener: ActionViewListener, private val fileWithDetail: FileWithDetail): EncryptButtonAccessCallback {
    override fun onButtonPressed(password: String) {
        SharedPreferencesUtils.setPasswordEncrypt(listener.fragment.context!!, password)
        listener.fragment.encryptFile(fileWithDetail, password)
    }
}
